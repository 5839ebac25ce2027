/**
 * Stand-in for the Flurry analytics SDK's FlurryAgent, which no registry serves in this form (the
 * published one has no onStartSession(Context, String) and no onEvent): keeps the events on the
 * device, in memory, in the order logged, in the public list events, and sends nothing.
 */
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FlurryAgent {
    /**
     * One logged event: its id and a copy of its parameters (empty when none were given).
     */
    public static final class Event {
        public final String id;
        public final Map<String, String> params;

        Event(String id, Map<String, String> params) {
            this.id = id;
            this.params = params;
        }
    }

    /**
     * Every event logged, oldest first.
     */
    public static final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());

    /**
     * The one agent, made by the first onStartSession.
     */
    private static FlurryAgent agent;

    /**
     * Set once the agent has been set up (initialize).
     */
    boolean initialized;

    private FlurryAgent() {
    }

    /**
     * Starts a session through AgentStarter, which sets the agent up the first time.
     */
    public static synchronized void onStartSession(Context context, String apiKey) {
        if (agent == null) {
            agent = new FlurryAgent();
        }
        new AgentStarter(agent, context, true).run();
    }

    /**
     * Ends a session: nothing is sent, so there is nothing to close.
     */
    public static void onEndSession(Context context) {
    }

    public static void onEvent(String eventId, Map<String, String> parameters) {
        Map<String, String> copy = parameters == null ? new HashMap<String, String>() : new HashMap<String, String>(parameters);
        events.add(new Event(eventId, Collections.unmodifiableMap(copy)));
    }

    /**
     * Sets the agent up, once: with nothing to send, there is nothing to prepare but the mark.
     */
    static void initialize(FlurryAgent agent, Context context) {
        agent.initialized = true;
    }

    /**
     * Starts the session: nothing is sent, so nothing is kept.
     */
    static void startSession(FlurryAgent agent, Context context, boolean flag) {
    }
}
