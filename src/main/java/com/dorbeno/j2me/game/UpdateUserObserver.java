/*
 * Receives Scoreloop user-update callbacks and records each outcome in shared static fields of
 * ScoreloopManager. Every failure stores a reason code and sets the write-fail state. A successful
 * response sets write-success, unless a cancel was requested meanwhile.
 */
package com.dorbeno.j2me.game;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.controller.UserControllerObserver;

class UpdateUserObserver implements UserControllerObserver {

    public UpdateUserObserver() {
    }

    public void userControllerDidFailOnEmailAlreadyTaken(UserController controller) {
		ScoreloopManager.failReason = ScoreloopManager.eReasonEmailTaken;
		ScoreloopManager.state = ScoreloopManager.eStateWriteFail;
    }

    public void userControllerDidFailOnInvalidEmailFormat(UserController controller) {
		ScoreloopManager.failReason = ScoreloopManager.eReasonEmailInvalidFormat;
		ScoreloopManager.state = ScoreloopManager.eStateWriteFail;
    }

    public void userControllerDidFailOnUsernameAlreadyTaken(UserController controller) {
		ScoreloopManager.failReason = ScoreloopManager.eReasonUsernameTaken;
		ScoreloopManager.state = ScoreloopManager.eStateWriteFail;
    }


    public void requestControllerDidFail(RequestController aRequestController, Exception anException) {
		// Only failures that are not cancellations also set resetSessionRequest.
		if (ScoreloopControllers.isRequestCancellation(anException)) {
			ScoreloopManager.failReason = ScoreloopManager.eReasonRequestCancel;
			ScoreloopManager.state = ScoreloopManager.eStateWriteFail;
		} else {
			ScoreloopManager.resetSessionRequest = true;
			ScoreloopManager.failReason = ScoreloopManager.eReasonNetworkError;
			ScoreloopManager.state = ScoreloopManager.eStateWriteFail;
		}
    }

    public void requestControllerDidReceiveResponse(RequestController aRequestController) {
    		// Clearing the flag here keeps a cancel from affecting the next response.
    		if (ScoreloopManager.cancelRequest) {
    			ScoreloopManager.state = ScoreloopManager.eStateWriteCancel;
    			ScoreloopManager.cancelRequest = false;
    		} else {
    			ScoreloopManager.state = ScoreloopManager.eStateWriteSuccess;
    		}
    }

}
