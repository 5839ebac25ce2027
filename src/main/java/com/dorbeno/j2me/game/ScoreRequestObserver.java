/*
 * Turns the reply to a leaderboard read into ScoreloopManager's static state. A failure from
 * scoresController becomes a read-fail with a cancel or network reason, and a reply after a cancel
 * request becomes read-cancel. Otherwise each score's points, time and login are copied into the
 * read tables, the first rank is saved, and the current user's row is recorded for HiscoreScreen.
 */
package com.dorbeno.j2me.game;

import com.scoreloop.client.android.core.controller.RequestController;
import com.scoreloop.client.android.core.controller.RequestControllerObserver;
import com.scoreloop.client.android.core.model.User;

import java.util.List;

class ScoreRequestObserver
	implements RequestControllerObserver
{
	@Override
	public void requestControllerDidFail(RequestController requestController, Exception exception)
	{
		if (requestController==ScoreloopControllers.instance.scoresController)
		{
			if (ScoreloopControllers.isRequestCancellation(exception))
			{
				ScoreloopManager.failReason = ScoreloopManager.eReasonRequestCancel;
				ScoreloopManager.state = ScoreloopManager.eStateReadFail;
			}
			else
			{
				// Network failures also flag a session reset.
				ScoreloopManager.resetSessionRequest = true;
				ScoreloopManager.failReason = ScoreloopManager.eReasonNetworkError;
				ScoreloopManager.state = ScoreloopManager.eStateReadFail;
			}
		}
	}

	@Override
	public void requestControllerDidReceiveResponse(RequestController aRequestController)
	{
		// The player cancelled while waiting, so the reply is dropped and the flag cleared for the
		// next request.
		if (ScoreloopManager.cancelRequest)
		{
			ScoreloopManager.state = ScoreloopManager.eStateReadCancel;
			ScoreloopManager.cancelRequest = false;
		}
		else
		{
			int maxScores = ScoreloopManager.readScores.length;
			List<com.scoreloop.client.android.core.model.Score> scores = ScoreloopControllers.instance.scoresController.getScores();
	        int numScores = scores.size();
	        
	        // Stays -1 when the current user is not among the returned scores.
	        HiscoreScreen.globalPosition = -1;
	        
	        String currentUserIdentifier = ScoreloopManager.getCurrentUser().getIdentifier(); 
	        
	        for (int i=0; i<numScores; ++i)
	        {
	            final com.scoreloop.client.android.core.model.Score score = scores.get(i);
	            
	            // Read back the first rank we got
	            if (i==0) ScoreloopManager.readTableStart[0] = score.getRank();
	            
	            // Result and minor result arrive as doubles and are truncated to int points and
	            // time.
	            final double dResult = score.getResult();
	            final double dMinorResult = score.getMinorResult();
	            int result = (int)dResult;
	            int minorResult = (int)dMinorResult;

	            final User user = score.getUser();
	            final String name = user.getLogin();
	            
	            // Store in table
	            ScoreloopManager.readScores[i] = result;
	            ScoreloopManager.readTimes[i] = minorResult;
	            ScoreloopManager.readNames[i] = name;
	            
	            if (user.getIdentifier().equals(currentUserIdentifier))
	            {
	            	HiscoreScreen.globalPosition = i;
	            }
	        }	
			// Rows past the reply are blanked so a shorter list leaves nothing from an earlier
			// read.
			if (numScores<maxScores)
			{
				for (int i=numScores; i<maxScores; ++i)
				{
	            	ScoreloopManager.readScores[i] = 0;
	            	ScoreloopManager.readTimes[i] = 0;
	            	ScoreloopManager.readNames[i] = "";
				}
			}
			
			// Success is set only after the tables are filled.
			ScoreloopManager.state = ScoreloopManager.eStateReadSuccess;
		}
	}
}
