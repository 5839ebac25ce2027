// Stand-in for the Scoreloop client SDK's User, which no registry serves: a leaderboard player
// with a login, an optional e-mail address and a fixed identifier.
package com.scoreloop.client.android.core.model;

public class User {
	private final String identifier;
	private String login;
	private String emailAddress;
	/** ISO country code taken from the device locale when the user was created. */
	final String country;
	/** Set once an e-mail address has been accepted by a submit. */
	boolean active;

	User(String identifier, String login, String emailAddress, String country, boolean active) {
		this.identifier = identifier;
		this.login = login;
		this.emailAddress = emailAddress;
		this.country = country;
		this.active = active;
	}

	public String getIdentifier() {
		return identifier;
	}

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	/** Null when the user has no e-mail address. */
	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public boolean isActive() {
		return active;
	}
}
