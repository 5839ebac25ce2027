// Stand-in for the Flurry analytics SDK's FlurryAgent, which no registry serves in this form (the
// published one has no onStartSession(Context, String) and no onEvent): keeps the sessions and
// events on the device, in memory, sends nothing and never throws. A session lasts from the first
// onStartSession to the onEndSession that balances the starts; events are kept in the order
// logged, in the public list events.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
	/** One logged event: its id and a copy of its parameters (empty when none were given). */
	public static final class Event {
		public final String id;
		public final Map<String, String> params;
		/** ms since the epoch */
		public final long time;

		Event(String id, Map<String, String> params, long time) {
			this.id = id;
			this.params = params;
			this.time = time;
		}
	}

	/** Every event logged, oldest first. */
	public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
	/** Sessions begun and ended so far. */
	public static int sessionsStarted;
	public static int sessionsEnded;
	/** The API key given to the latest onStartSession. */
	public static String apiKey;

	private static FlurryAgent agent;

	/** Set once the agent has been set up (access$700). */
	boolean u_2;
	/** onStartSession calls not yet balanced by onEndSession. */
	private int openStarts;

	private FlurryAgent() {
	}

	public static void onStartSession(Context context, String apiKey) {
		try {
			synchronized (FlurryAgent.class) {
				if (agent == null) {
					agent = new FlurryAgent();
				}
				FlurryAgent.apiKey = apiKey;
				new AgentStarter(agent, context, agent.openStarts == 0).run();
			}
		} catch (Throwable t) {
			// analytics must never disturb the caller
		}
	}

	public static void onEndSession(Context context) {
		try {
			synchronized (FlurryAgent.class) {
				if (agent != null && agent.openStarts > 0) {
					agent.openStarts--;
					if (agent.openStarts == 0) {
						sessionsEnded++;
					}
				}
			}
		} catch (Throwable t) {
			// analytics must never disturb the caller
		}
	}

	public static void onEvent(String eventId, Map<String, String> parameters) {
		try {
			Map<String, String> copy = parameters == null ? new HashMap<String, String>() : new HashMap<String, String>(parameters);
			events.add(new Event(eventId, Collections.unmodifiableMap(copy), System.currentTimeMillis()));
		} catch (Throwable t) {
			// analytics must never disturb the caller
		}
	}

	/** Sets the agent up, once: with nothing to send, there is nothing to prepare but the mark. */
	static void access$700(FlurryAgent agent, Context context) {
		agent.u_2 = true;
	}

	/** Counts a start; a start with no session open begins a new session. */
	static void access$1300(FlurryAgent agent, Context context, boolean newSession) {
		agent.openStarts++;
		if (newSession) {
			sessionsStarted++;
		}
	}
}
