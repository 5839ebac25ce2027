// Part of the stand-in for the Scoreloop client SDK, which no registry serves: the leaderboard
// server, kept on this device in the SharedPreferences file "scoreloop" (key "user": the id of
// this device's user; "users": JSON object id -> {login, email, country}; "scores": JSON array of
// {user, mode, result, minor, time}). The controllers call it when a request is answered.
package com.scoreloop.client.android.core.model;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public final class LocalServer {
	public static final int USER_OK = 0;
	public static final int USER_INVALID_EMAIL = 1;
	public static final int USER_LOGIN_TAKEN = 2;
	public static final int USER_EMAIL_TAKEN = 3;

	private static final String PREFS_NAME = "scoreloop";
	private static final long DAY_MS = 24L * 60 * 60 * 1000;
	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");

	/** Orders best first: higher result, then the earlier submission. */
	private static final Comparator<Score> BEST_FIRST = new Comparator<Score>() {
		@Override
		public int compare(Score a, Score b) {
			int byResult = b.getResult().compareTo(a.getResult());
			if (byResult != 0) {
				return byResult;
			}
			return a.timestamp < b.timestamp ? -1 : (a.timestamp == b.timestamp ? 0 : 1);
		}
	};

	private LocalServer() {
	}

	/**
	 * Loads this device's user, or makes one with a new id (kept under "user") the first time.
	 */
	static Session openSession(Context context) {
		SharedPreferences store = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		synchronized (LocalServer.class) {
			JSONObject users = readUsers(store);
			String id = store.getString("user", null);
			JSONObject record = id == null ? null : users.optJSONObject(id);
			User user;
			if (record != null) {
				String email = record.isNull("email") ? null : record.optString("email");
				user = new User(id, record.optString("login"), email, record.optString("country"), email != null);
			} else {
				if (id == null) {
					id = UUID.randomUUID().toString();
				}
				user = new User(id, "player-" + id.substring(0, 8), null, Locale.getDefault().getCountry(), false);
				try {
					users.put(id, toRecord(user.getLogin(), null, user.country));
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				store.edit().putString("user", id).putString("users", users.toString()).commit();
			}
			return new Session(store, user);
		}
	}

	/** Stores the score for the session's user, stamped with the current time. */
	public static void submitScore(Session session, Score score) throws Exception {
		if (score.getResult() == null) {
			throw new IllegalArgumentException("score has no result");
		}
		checkMode(session, score.mode);
		long now = System.currentTimeMillis();
		synchronized (LocalServer.class) {
			JSONArray scores = readScores(session.store);
			JSONObject entry = new JSONObject();
			entry.put("user", session.getUser().getIdentifier());
			entry.put("mode", score.mode.intValue());
			entry.put("result", score.getResult().doubleValue());
			entry.put("minor", score.getMinorResult() == null ? 0 : score.getMinorResult().doubleValue());
			entry.put("time", now);
			scores.put(entry);

			// Of this user's scores in this mode, only the best one and those of the last 24
			// hours can still be shown, so the others are dropped.
			String userId = session.getUser().getIdentifier();
			int best = -1;
			for (int i = 0; i < scores.length(); i++) {
				JSONObject s = scores.getJSONObject(i);
				if (s.getString("user").equals(userId) && s.getInt("mode") == score.mode.intValue()
						&& (best < 0 || s.getDouble("result") > scores.getJSONObject(best).getDouble("result"))) {
					best = i;
				}
			}
			JSONArray kept = new JSONArray();
			for (int i = 0; i < scores.length(); i++) {
				JSONObject s = scores.getJSONObject(i);
				boolean mine = s.getString("user").equals(userId) && s.getInt("mode") == score.mode.intValue();
				if (!mine || i == best || s.getLong("time") > now - DAY_MS) {
					kept.put(s);
				}
			}
			save(session.store.edit().putString("scores", kept.toString()));
		}
		score.user = session.getUser();
		score.timestamp = now;
		session.setAuthenticated();
	}

	/**
	 * The leaderboard of the mode in the search list, best first, one entry (the best) per user,
	 * each with its 1-based rank. The session's own entries carry the session's User object.
	 */
	public static List<Score> rankScores(Session session, SearchList searchList, Integer mode) throws Exception {
		checkMode(session, mode);
		long now = System.currentTimeMillis();
		User me = session.getUser();
		Map<String, Score> bestOfUser = new HashMap<String, Score>();
		synchronized (LocalServer.class) {
			JSONObject users = readUsers(session.store);
			JSONArray scores = readScores(session.store);
			for (int i = 0; i < scores.length(); i++) {
				JSONObject s = scores.getJSONObject(i);
				if (s.getInt("mode") != mode.intValue()) {
					continue;
				}
				if (searchList.kind == SearchList.TWENTY_FOUR_HOURS && s.getLong("time") <= now - DAY_MS) {
					continue;
				}
				String userId = s.getString("user");
				JSONObject record = users.optJSONObject(userId);
				if (record == null) {
					continue;
				}
				if (searchList.kind == SearchList.USER_COUNTRY && !record.optString("country").equals(me.country)) {
					continue;
				}
				Score score = new Score(Double.valueOf(s.getDouble("result")), null);
				score.setMinorResult(Double.valueOf(s.getDouble("minor")));
				score.mode = mode;
				score.timestamp = s.getLong("time");
				Score best = bestOfUser.get(userId);
				if (best == null || BEST_FIRST.compare(score, best) < 0) {
					if (best != null) {
						score.user = best.user;
					} else if (userId.equals(me.getIdentifier())) {
						score.user = me;
					} else {
						String email = record.isNull("email") ? null : record.optString("email");
						score.user = new User(userId, record.optString("login"), email, record.optString("country"), email != null);
					}
					bestOfUser.put(userId, score);
				}
			}
		}
		List<Score> ranked = new ArrayList<Score>(bestOfUser.values());
		Collections.sort(ranked, BEST_FIRST);
		for (int i = 0; i < ranked.size(); i++) {
			ranked.get(i).rank = Integer.valueOf(i + 1);
		}
		session.setAuthenticated();
		return ranked;
	}

	/**
	 * Checks a login and e-mail address (null: none) for the session's user and stores them when
	 * they pass; answers USER_OK or the reason they were refused. The user object is not changed
	 * back on a refusal.
	 */
	public static int submitUser(Session session, String login, String email) throws Exception {
		User user = session.getUser();
		if (email != null && !EMAIL.matcher(email).matches()) {
			return USER_INVALID_EMAIL;
		}
		synchronized (LocalServer.class) {
			JSONObject users = readUsers(session.store);
			for (Iterator<String> ids = users.keys(); ids.hasNext();) {
				String id = ids.next();
				JSONObject other = users.getJSONObject(id);
				if (!id.equals(user.getIdentifier()) && login != null && login.equalsIgnoreCase(other.optString("login"))) {
					return USER_LOGIN_TAKEN;
				}
			}
			for (Iterator<String> ids = users.keys(); ids.hasNext();) {
				String id = ids.next();
				JSONObject other = users.getJSONObject(id);
				if (!id.equals(user.getIdentifier()) && email != null && !other.isNull("email")
						&& email.equalsIgnoreCase(other.optString("email"))) {
					return USER_EMAIL_TAKEN;
				}
			}
			users.put(user.getIdentifier(), toRecord(login, email, user.country));
			save(session.store.edit().putString("users", users.toString()));
		}
		user.active = email != null;
		session.setAuthenticated();
		return USER_OK;
	}

	private static void checkMode(Session session, Integer mode) {
		if (mode == null || (session.modes != null && !session.modes.contains(mode.intValue()))) {
			throw new IllegalArgumentException("mode " + mode + " is not one of the game's modes");
		}
	}

	private static JSONObject toRecord(String login, String email, String country) throws JSONException {
		JSONObject record = new JSONObject();
		record.put("login", login);
		record.put("email", email == null ? JSONObject.NULL : email);
		record.put("country", country);
		return record;
	}

	private static JSONObject readUsers(SharedPreferences store) {
		try {
			return new JSONObject(store.getString("users", "{}"));
		} catch (JSONException e) {
			throw new IllegalStateException("leaderboard users are unreadable", e);
		}
	}

	private static JSONArray readScores(SharedPreferences store) throws JSONException {
		return new JSONArray(store.getString("scores", "[]"));
	}

	private static void save(SharedPreferences.Editor edit) throws IOException {
		if (!edit.commit()) {
			throw new IOException("leaderboard could not be written");
		}
	}
}
