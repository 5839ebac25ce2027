// Stand-in for the Scoreloop client SDK's UserController, which no registry serves: submits the
// session's user (login and e-mail address) to the on-device leaderboard.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.LocalServer;
import com.scoreloop.client.android.core.model.Session;

public class UserController extends RequestController {
	private final UserControllerObserver observer;

	public UserController(Session session, UserControllerObserver observer) {
		super(session, observer);
		this.observer = observer;
	}

	/** Checks and stores the session user's login and e-mail address as they are now. */
	public void submitUser() {
		final String login = session.getUser().getLogin();
		final String email = session.getUser().getEmailAddress();
		start(new Request() {
			@Override
			boolean run() throws Exception {
				switch (LocalServer.submitUser(session, login, email)) {
				case LocalServer.USER_INVALID_EMAIL:
					observer.userControllerDidFailOnInvalidEmailFormat(UserController.this);
					return false;
				case LocalServer.USER_LOGIN_TAKEN:
					observer.userControllerDidFailOnUsernameAlreadyTaken(UserController.this);
					return false;
				case LocalServer.USER_EMAIL_TAKEN:
					observer.userControllerDidFailOnEmailAlreadyTaken(UserController.this);
					return false;
				default:
					return true;
				}
			}
		});
	}
}
