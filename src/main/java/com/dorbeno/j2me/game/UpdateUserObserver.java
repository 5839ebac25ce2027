package com.dorbeno.j2me.game;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;

class UpdateUserObserver implements UserControllerObserver {

    public UpdateUserObserver() {
    }

    /**
     * Each rejection from the server sets its own fail reason before moving to the shared failure
     * state 9.
     */
    public void userControllerDidFailOnEmailAlreadyTaken(UserController controller) {
		ScoreloopManager.failReason = 3;
		ScoreloopManager.state = 9;
    }

    public void userControllerDidFailOnInvalidEmailFormat(UserController controller) {
		ScoreloopManager.failReason = 4;
		ScoreloopManager.state = 9;
    }

    public void userControllerDidFailOnUsernameAlreadyTaken(UserController controller) {
		ScoreloopManager.failReason = 5;
		ScoreloopManager.state = 9;
    }


    public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
		if (ScoreloopControllers.isRequestCancellation(anException)) {
			ScoreloopManager.failReason = 2;
			ScoreloopManager.state = 9;
		} else {
			// Only a failure that is not a cancellation asks for the session to be reset; both
			// kinds end in state 9 with their own fail reason.
			ScoreloopManager.resetSessionRequest = true;
			ScoreloopManager.failReason = 1;
			ScoreloopManager.state = 9;
		}
    }

    public void requestControllerDidReceiveResponse(RequestController aRequestController) {
    		// A response that arrives after a cancel was asked for goes to state 10 instead of the
    		// success state, and the flag is cleared so the next request starts fresh.
    		if (ScoreloopManager.cancelRequest) {
    			ScoreloopManager.state = 10;
    			ScoreloopManager.cancelRequest = false;
    		} else {
    			ScoreloopManager.state = 8;
    		}
    }

}
