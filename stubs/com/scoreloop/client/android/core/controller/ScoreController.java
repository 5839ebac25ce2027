// Stand-in for the Scoreloop client SDK's ScoreController, which no registry serves: submits a
// score of the session's user to the on-device leaderboard.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.LocalServer;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.Session;

public class ScoreController extends RequestController {
	public ScoreController(Session session, RequestControllerObserver observer) {
		super(session, observer);
	}

	public void submitScore(final Score score) {
		start(new Request() {
			@Override
			boolean run() throws Exception {
				LocalServer.submitScore(session, score);
				return true;
			}
		});
	}
}
