// Stand-in for the Scoreloop client SDK's UserControllerObserver, which no registry serves: also
// told why a submitted user was refused.
package com.scoreloop.client.android.core.controller;

public interface UserControllerObserver extends RequestControllerObserver {
	void userControllerDidFailOnEmailAlreadyTaken(UserController controller);

	void userControllerDidFailOnInvalidEmailFormat(UserController controller);

	void userControllerDidFailOnUsernameAlreadyTaken(UserController controller);
}
