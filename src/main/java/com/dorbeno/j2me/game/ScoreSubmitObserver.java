/*
 * Reports the outcome of a score submission through ScoreloopManager's static state. A reply
 * becomes write-success, or write-cancel with the flag cleared if a cancel was requested; failures
 * from scoreController become write-fail with a cancel or network reason.
 */
package com.dorbeno.j2me.game;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;

class ScoreSubmitObserver
	implements RequestControllerObserver
{
	public void requestControllerDidReceiveResponse(final RequestController aRequestController)
	{
		if (ScoreloopManager.cancelRequest)
		{
			ScoreloopManager.state = ScoreloopManager.eStateWriteCancel;
			ScoreloopManager.cancelRequest = false;
		}
		else
		{
			ScoreloopManager.state = ScoreloopManager.eStateWriteSuccess;
		}
	}

	public void requestControllerDidFail(final RequestController requestController, final Exception exception)
	{
		// Failures from any other controller are ignored.
		if (requestController==ScoreloopControllers.instance.scoreController)
		{
			if (ScoreloopControllers.isRequestCancellation(exception))
			{
				ScoreloopManager.failReason = ScoreloopManager.eReasonRequestCancel;
				ScoreloopManager.state = ScoreloopManager.eStateWriteFail;
			}
			else
			{
				ScoreloopManager.resetSessionRequest = true;
				ScoreloopManager.failReason = ScoreloopManager.eReasonNetworkError;
				ScoreloopManager.state = ScoreloopManager.eStateWriteFail;
			}
		}
	}
}
