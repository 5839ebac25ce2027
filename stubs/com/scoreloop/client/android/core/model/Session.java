// Stand-in for the Scoreloop client SDK's Session, which no registry serves: the connection of
// this device's user to the leaderboard, authenticated once a request has succeeded.
package com.scoreloop.client.android.core.model;

import android.content.SharedPreferences;

public class Session {
	/** The leaderboard's users and scores, kept in the app's private storage. */
	final SharedPreferences store;
	private final User user;
	/** The game modes set through Client.setGameModes; null accepts any mode. */
	Range modes;
	private volatile boolean authenticated;

	Session(SharedPreferences store, User user) {
		this.store = store;
		this.user = user;
	}

	/** Always the same object, so changes made to it are seen by later requests. */
	public User getUser() {
		return user;
	}

	public boolean isAuthenticated() {
		return authenticated;
	}

	void setAuthenticated() {
		authenticated = true;
	}
}
