// Stand-in for the Scoreloop client SDK's ScoresController, which no registry serves: loads a page
// (rangeLength entries) of the on-device leaderboard for a mode and search list, by rank or
// around a user, and pages forward and back from it.
package com.scoreloop.client.android.core.controller;

import com.scoreloop.client.android.core.model.LocalServer;
import com.scoreloop.client.android.core.model.Score;
import com.scoreloop.client.android.core.model.SearchList;
import com.scoreloop.client.android.core.model.Session;
import com.scoreloop.client.android.core.model.User;

import java.util.ArrayList;
import java.util.List;

public class ScoresController extends RequestController {
	private int rangeLength = 25;
	private Integer mode = Integer.valueOf(0);
	private SearchList searchList = SearchList.getGlobalScoreSearchList();

	// The loaded page: its first rank, its scores and whether ranks follow it.
	private volatile int loadedStart = 1;
	private volatile List<Score> scores = new ArrayList<Score>();
	private volatile boolean hasNext;

	public ScoresController(Session session, RequestControllerObserver observer) {
		super(session, observer);
	}

	public void setRangeLength(int rangeLength) {
		this.rangeLength = rangeLength;
	}

	public void setMode(Integer mode) {
		this.mode = mode;
	}

	public void setSearchList(SearchList searchList) {
		this.searchList = searchList;
	}

	/** Loads the page that starts at the given 1-based rank. */
	public void loadRangeAtRank(int rank) {
		load(rank, null);
	}

	/**
	 * Loads the page (pages start at 1, 1 + rangeLength, ...) holding the user's entry, or the
	 * first page when the user has none in the list.
	 */
	public void loadRangeForUser(User user) {
		load(1, user.getIdentifier());
	}

	public void loadNextRange() {
		load(loadedStart + rangeLength, null);
	}

	public void loadPreviousRange() {
		load(loadedStart - rangeLength, null);
	}

	public boolean hasNextRange() {
		return hasNext;
	}

	public boolean hasPreviousRange() {
		return loadedStart > 1;
	}

	/** The loaded page, at most rangeLength scores, each with its rank and user. */
	public List<Score> getScores() {
		return scores;
	}

	private void load(int rank, final String userId) {
		final int length = rangeLength;
		final Integer loadMode = mode;
		final SearchList list = searchList;
		final int firstRank = Math.max(1, rank);
		start(new Request() {
			@Override
			boolean run() throws Exception {
				List<Score> ranked = LocalServer.rankScores(session, list, loadMode);
				int start = firstRank;
				if (userId != null) {
					for (Score score : ranked) {
						if (score.getUser().getIdentifier().equals(userId)) {
							start = (score.getRank().intValue() - 1) / length * length + 1;
							break;
						}
					}
				}
				int from = Math.min(start - 1, ranked.size());
				int to = Math.min(from + length, ranked.size());
				loadedStart = start;
				scores = new ArrayList<Score>(ranked.subList(from, to));
				hasNext = to < ranked.size();
				return true;
			}
		});
	}
}
