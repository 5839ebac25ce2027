// Stand-in for the Scoreloop client SDK's Score, which no registry serves: a result (and minor
// result) in a game mode; scores loaded from the leaderboard also carry their user and rank.
package com.scoreloop.client.android.core.model;

import java.util.Map;

public class Score {
	private final Double result;
	private Double minorResult = Double.valueOf(0);
	Integer mode = Integer.valueOf(0);
	User user;
	Integer rank;
	/** When the score was submitted, ms since the epoch. */
	long timestamp;

	/** The context (extra values kept with the score) is not stored by this stand-in. */
	public Score(Double result, Map<String, Object> context) {
		this.result = result;
	}

	public Double getResult() {
		return result;
	}

	public Double getMinorResult() {
		return minorResult;
	}

	public void setMinorResult(Double minorResult) {
		this.minorResult = minorResult;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	/** Null for a score that was not loaded from a leaderboard. */
	public User getUser() {
		return user;
	}

	/** 1-based place in the list it was loaded from; null for a score that was not loaded. */
	public Integer getRank() {
		return rank;
	}
}
