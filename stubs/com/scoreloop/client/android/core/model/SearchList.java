// Stand-in for the Scoreloop client SDK's SearchList, which no registry serves: which scores a
// leaderboard page is drawn from (the last 24 hours, the session user's country, or all).
package com.scoreloop.client.android.core.model;

public class SearchList {
	static final int TWENTY_FOUR_HOURS = 0;
	static final int USER_COUNTRY = 1;
	static final int GLOBAL = 2;

	private static final SearchList twentyFourHour = new SearchList(TWENTY_FOUR_HOURS);
	private static final SearchList userCountry = new SearchList(USER_COUNTRY);
	private static final SearchList global = new SearchList(GLOBAL);

	final int kind;

	private SearchList(int kind) {
		this.kind = kind;
	}

	public static SearchList getTwentyFourHourScoreSearchList() {
		return twentyFourHour;
	}

	public static SearchList getUserCountryLocationScoreSearchList() {
		return userCountry;
	}

	public static SearchList getGlobalScoreSearchList() {
		return global;
	}
}
