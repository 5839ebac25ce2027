/*
 * Holds the Scoreloop controllers that submit scores, read score lists and update the user, each
 * bound to a session and its own observer. The constructor publishes the object as the static
 * instance whose controller fields the observers compare against.
 */
package com.dorbeno.j2me.game;

import com.scoreloop.client.android.core.controller.RequestCancelledException;
import com.scoreloop.client.android.core.controller.ScoreController;
import com.scoreloop.client.android.core.controller.ScoresController;
import com.scoreloop.client.android.core.controller.UserController;
import com.scoreloop.client.android.core.model.Session;

class ScoreloopControllers
{
	public static ScoreloopControllers instance;
	
	// Misc. Scoreloop objects
	
	public ScoreSubmitObserver scoreSubmitObserver;
	public ScoreRequestObserver scoreRequestObserver;
	public UpdateUserObserver updateUserObserver;
	
	public ScoreController scoreController;
	public ScoresController scoresController;
	public UserController userController;

	public boolean invalid;
	
	public ScoreloopControllers(Session session)
	{
		instance = this;
		// invalid is raised around the constructor's first resetSession call and cleared once the
		// controllers exist.
		invalid = true;
		resetSession(session);
		invalid = false;
	}

	/**
	 * Replaces every observer and controller; the failure handlers compare against these fields,
	 * so failures from replaced controllers no longer match and are ignored.
	 */
	public void resetSession(Session session)
	{
		scoreSubmitObserver = new ScoreSubmitObserver();
		scoreRequestObserver = new ScoreRequestObserver();
		updateUserObserver = new UpdateUserObserver();
		
		scoreController = new ScoreController(session, scoreSubmitObserver);
		scoresController = new ScoresController(session, scoreRequestObserver);
		userController = new UserController(session, updateUserObserver);
	}
	
	public static boolean isRequestCancellation(Exception e)
	{
		return (e instanceof RequestCancelledException);
	}
}
