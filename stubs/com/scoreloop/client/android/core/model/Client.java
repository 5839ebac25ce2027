// Stand-in for the Scoreloop client SDK's Client, which no registry serves: opens the session of
// this device's user on a leaderboard kept on the device (see LocalServer).
package com.scoreloop.client.android.core.model;

import android.content.Context;

public class Client {
	private final Session session;

	/**
	 * The game id and secret would identify the game to the Scoreloop server and are not needed on
	 * the device; observer is the SDK's client observer, which the game passes as null.
	 */
	public Client(Context context, String gameID, String gameSecret, Object observer) {
		session = LocalServer.openSession(context);
	}

	/** Scores may only be submitted and loaded in these modes. */
	public void setGameModes(Range modes) {
		session.modes = modes;
	}

	public Session getSession() {
		return session;
	}
}
