package com.dorbeno.j2me.game;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;

class ScoreSubmitObserver
	implements RequestControllerObserver
{
	public void requestControllerDidReceiveResponse(final RequestController aRequestController)
	{
		// A cancelled submit ends in state 10 rather than 8, and the flag is cleared.
		if (ScoreloopManager.cancelRequest)
		{
			ScoreloopManager.state = 10;
			ScoreloopManager.cancelRequest = false;
		}
		else
		{
			ScoreloopManager.state = 8;
		}
	}

	public void requestControllerDidFail(final RequestController requestController, final Exception exception)
	{
		// Only failures from the single score submit controller are handled; state 9 marks a
		// failed submit.
		if (requestController==ScoreloopControllers.instance.scoreController)
		{
			if (ScoreloopControllers.isRequestCancellation(exception))
			{
				ScoreloopManager.failReason = 2;
				ScoreloopManager.state = 9;
			}
			else
			{
				// A failure that is not a cancellation also asks for the session to be rebuilt.
				ScoreloopManager.resetSessionRequest = true;
				ScoreloopManager.failReason = 1;
				ScoreloopManager.state = 9;
			}
		}
	}
}
