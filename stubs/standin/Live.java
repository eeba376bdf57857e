// Stands in for the game server's live games: pairs live searches by difficulty, makes the puzzle, checks and scores the moves and boosters, tells both players, times out players and ends the games (WSApi's live commands).
package standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.GameServer.User;

import static standin.GameServer.json;
import static standin.GameServer.now;

class Live {
	static final List<String> DIFFICULTIES = Arrays.asList("easy", "medium", "hard", "pro");
	// The app's 3-2-1 before play; a player away longer than LEAVE_GRACE (WSApi retries every 5 s) is timed out.
	static final int COUNTDOWN = 3, LEAVE_GRACE = 12;
	private final GameServer s;
	// Searching players (id → difficulty) and games by match id.
	private final Map<String, String> searching = new LinkedHashMap<>();
	private final Map<String, Game> games = new HashMap<>();
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "live games");
		t.setDaemon(true);
		return t;
	});

	static class Game {
		JSONObject match;			// the MatchHeader, also in GameServer.matches
		final String[] ids = new String[2];
		final long[] endsAt = new long[2];
		final boolean[] ready = new boolean[2];
		final List<JSONObject> events = new ArrayList<>();
		final List<Long> words = new ArrayList<>();	// word locations, in the puzzle's order
		final List<Long> found = new ArrayList<>();
		int[][] modes;				// per player, each word's display mode as the player's boosters left it
		JSONObject report;			// the GameOverEvent, once ended
	}

	Live(GameServer s) {
		this.s = s;
	}

	void handle(User me, String cmd, JSONObject c) throws Exception {
		Game g = games.get(c.optString("match_id"));
		switch (cmd) {
			case "findLiveMatch":
				find(me, DIFFICULTIES.contains(c.optString("difficulty")) ? c.optString("difficulty") : "easy");
				break;
			case "stopFindingLiveMatch":
				searching.remove(me.id);
				s.socket.push(me.id, "DPStopFindingLiveMatchNotification", null);
				break;
			case "getLiveMatchData":
				if (g != null && seat(g, me.id) >= 0)
					data(g, seat(g, me.id));
				break;
			case "playLive":
				play(g, me, g == null ? -1 : seat(g, me.id), c.optLong("word"));
				break;
			case "useBoosterLiveForMatchId":
				booster(g, me, g == null ? -1 : seat(g, me.id), c.optString("booster_type"));
				break;
		}
	}

	/** The GameOverEvent of an ended live game (the match report), or null. */
	JSONObject report(String matchId) {
		Game g = games.get(matchId);
		return g == null ? null : g.report;
	}

	/** A player's connection closed: unless back within LEAVE_GRACE, the player is timed out of the games in play. */
	void left(User u) {
		timer.schedule(() -> {
			synchronized (s) {
				try {
					if (s.socket.isOnline(u.id))
						return;
					for (Game g : new ArrayList<>(games.values()))
						if (seat(g, u.id) >= 0 && inPlay(g, seat(g, u.id))) {
							timeOut(g, seat(g, u.id));
							if (!inPlay(g, 0) && !inPlay(g, 1))
								end(g);
						}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, LEAVE_GRACE, TimeUnit.SECONDS);
	}

	/** Every searcher is told the search runs; the search (the app's names none: easy) pairs with another online searcher of that difficulty. */
	private void find(User me, String difficulty) throws Exception {
		searching.remove(me.id);
		s.socket.push(me.id, "DPFindLiveMatchOkNotification", null);
		String other = null;
		for (Map.Entry<String, String> e : searching.entrySet())
			if (e.getValue().equals(difficulty) && s.socket.isOnline(e.getKey()))
				other = e.getKey();
		if (other == null || s.user(other) == null) {
			searching.put(me.id, difficulty);
			return;
		}
		searching.remove(other);
		create(s.user(other), me, difficulty);
	}

	private void create(User p1, User p2, String difficulty) throws Exception {
		JSONArray subs = GameServer.subCategories();
		JSONObject sub = subs.getJSONObject(s.random.nextInt(subs.length())), puzzle = null;
		for (int i = 0; i < 5 && puzzle == null; i++)
			puzzle = s.puzzle(sub.optInt("category_id"), sub.optInt("id"), difficulty);
		long seconds = Long.getLong("standin.live_seconds", s.params().getJSONObject("turn_times").getLong(difficulty));
		Game g = new Game();
		g.ids[0] = p1.id;
		g.ids[1] = p2.id;
		g.endsAt[0] = g.endsAt[1] = now() + COUNTDOWN + seconds;
		JSONArray words = puzzle.getJSONArray("words");
		g.modes = new int[2][words.length()];
		for (int i = 0; i < words.length(); i++) {
			g.words.add(words.getJSONObject(i).getLong("l"));
			g.modes[0][i] = g.modes[1][i] = words.getJSONObject(i).getInt("d");
		}
		g.match = json("id", s.newId("m"), "p1_info", s.info(p1), "p2_info", s.info(p2), "status", "inplay", "p1_status", "inplay",
				"p2_status", "inplay", "is_live", true, "turn", 1, "difficulty", difficulty, "category_id", sub.optInt("category_id"),
				"sub_category_id", sub.optInt("id"), "language", "EN", "puzzle", puzzle, "p1_score", 0, "p2_score", 0, "result", "",
				"p1_ends_at", g.endsAt[0], "p2_ends_at", g.endsAt[1], "time", seconds, "updated_at", now(), "word_scores", new JSONArray());
		games.put(g.match.getString("id"), g);
		s.matches.add(g.match);
		for (String id : g.ids)
			s.socket.push(id, "DPLiveMatchCreatedNotification", g.match);
		check(g, g.endsAt[0]);
	}

	/** The match as the player of that seat sees it: both players' words, and only the player's own boosters. */
	private JSONObject header(Game g, int seat) throws Exception {
		JSONObject m = new JSONObject(g.match.toString());
		JSONArray scores = new JSONArray();
		// MatchHeader reads word_scores from the last to the first
		for (int i = g.events.size() - 1; i >= 0; i--)
			if (g.events.get(i).getString("type").equals("find_word") || g.events.get(i).getInt("turn") == seat + 1)
				scores.put(g.events.get(i));
		return m.put("word_scores", scores);
	}

	private void data(Game g, int seat) throws Exception {
		s.socket.push(g.ids[seat], "WSSMatchDataNotification", header(g, seat));
		if (g.ready[seat])
			return;
		g.ready[seat] = true;
		if (g.ready[0] && g.ready[1])
			for (String id : g.ids)
				s.socket.push(id, "DPStatrtLiveMatchNotification", null);
	}

	private boolean inPlay(Game g, int seat) {
		return g.match.optString("status").equals("inplay") && g.match.optString("p" + (seat + 1) + "_status").equals("inplay");
	}

	/** A word not yet found, found in the player's time, scores the seconds the player has left; the first to find it gets it. */
	private void play(Game g, User me, int seat, long word) throws Exception {
		if (seat < 0 || !inPlay(g, seat) || now() >= g.endsAt[seat] || !g.words.contains(word) || g.found.contains(word)) {
			s.socket.push(me.id, "WSSPLayErrorNotification", null);
			return;
		}
		String key = "p" + (seat + 1) + "_score";
		long score = Math.min(g.match.getLong("time"), g.endsAt[seat] - now());
		JSONObject event = json("type", "find_word", "word", word, "score", score, "turn", seat + 1, "time", now());
		g.found.add(word);
		g.events.add(event);
		g.match.put(key, g.match.getLong(key) + score).put("updated_at", now());
		s.socket.push(g.ids[seat], "DPLivePlayOkNotification", null);
		for (String id : g.ids)
			s.socket.push(id, "DPLiveMoveNotification", json("match_id", g.match.getString("id"), "data", event));
		if (g.found.size() == g.words.size())
			end(g);
	}

	/**
	 * A booster the player's words allow, paid in gems (1 more than the player's earlier boosters) and, as the app
	 * does in solo games, with a fifth of the player's time left; only the player is told.
	 */
	private void booster(Game g, User me, int seat, String type) throws Exception {
		int cost = 1, target = -1;
		for (int i = 0; g != null && i < g.events.size(); i++)
			if (g.events.get(i).getString("type").equals("booster") && g.events.get(i).getInt("turn") == seat + 1)
				cost++;
		int from = type.equals("show_first_char") ? 2 : type.equals("show_word") ? 1 : type.equals("first_char_pos") ? 0 : -1;
		for (int i = 0; seat >= 0 && i < g.words.size(); i++)
			if (g.modes[seat][i] == from && !g.found.contains(g.words.get(i)) && (target < 0 || s.random.nextBoolean()))
				target = i;
		if (seat < 0 || !inPlay(g, seat) || now() >= g.endsAt[seat] || target < 0 || me.gem < cost) {
			s.socket.push(me.id, "WSSNextBoosterErrorNotification", null);
			return;
		}
		for (int i = 0; i < g.words.size(); i++)
			if (type.equals("first_char_pos") ? i == target : g.modes[seat][i] == from)
				g.modes[seat][i] = type.equals("first_char_pos") ? 3 : from - 1;
		me.gem -= cost;
		g.endsAt[seat] -= Math.max(0, g.endsAt[seat] - now()) / 5;
		g.match.put("p" + (seat + 1) + "_ends_at", g.endsAt[seat]).put("updated_at", now());
		JSONObject event = json("type", "booster", "booster_type", type, "amount", cost, "word", type.equals("first_char_pos") ? g.words.get(target) : 0,
				"turn", seat + 1, "time", now());
		g.events.add(event);
		s.socket.push(me.id, "DPUseBoosterLive", json("match", new JSONObject(g.match.toString()).put("turn", seat + 1), "data", event));
		check(g, g.endsAt[seat]);
	}

	/** At that time: players whose time is up are timed out while the other plays on; the game ends when neither plays. */
	private void check(Game g, long at) {
		timer.schedule(() -> {
			synchronized (s) {
				try {
					if (!g.match.optString("status").equals("inplay"))
						return;
					boolean[] over = {now() >= g.endsAt[0] || !inPlay(g, 0), now() >= g.endsAt[1] || !inPlay(g, 1)};
					if (over[0] && over[1])
						end(g);
					else
						for (int seat = 0; seat < 2; seat++)
							if (over[seat] && inPlay(g, seat))
								timeOut(g, seat);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, Math.max(0, at - now()) * 1000 + 200, TimeUnit.MILLISECONDS);
	}

	private void timeOut(Game g, int seat) throws Exception {
		g.match.put("p" + (seat + 1) + "_status", "timeout").put("updated_at", now());
		for (String id : g.ids)
			s.socket.push(id, "WSSLivePlayerTimeoutNotification", new JSONArray().put(g.match).put(g.ids[seat]));
	}

	private void end(Game g) throws Exception {
		long p1 = g.match.getLong("p1_score"), p2 = g.match.getLong("p2_score");
		String result = p1 > p2 ? "1" : p1 < p2 ? "2" : "0";
		User u1 = s.user(g.ids[0]), u2 = s.user(g.ids[1]);
		long xp1 = Duels.reward(u1, result, 1), xp2 = Duels.reward(u2, result, 2);
		g.match.put("status", "ended").put("result", result).put("updated_at", now());
		for (int seat = 0; seat < 2; seat++)
			if (inPlay(g, seat))
				g.match.put("p" + (seat + 1) + "_status", "ended");
		g.match.put("p1_info", s.info(u1)).put("p2_info", s.info(u2)).put("p1_delta_xp", xp1).put("p2_delta_xp", xp2)
				.put("word_scores", header(g, -1).getJSONArray("word_scores"));
		g.report = json("match", header(g, -1), "p1_game_info", gameInfo(u1, xp1), "p2_game_info", gameInfo(u2, xp2));
		// as a duel's report: with the video offered for spins on the end screen
		JSONObject over = new JSONObject(g.report.toString()).put("banner_code", Duels.banner(g.match));
		for (int seat = 0; seat < 2; seat++) {
			s.socket.push(g.ids[seat], "WSSLiveGameOverNotification", over);
			s.socket.push(g.ids[seat], "DPPlayerGameInfoNotification", over.getJSONObject("p" + (seat + 1) + "_game_info"));
		}
	}

	private static JSONObject gameInfo(User u, long deltaXp) throws Exception {
		return json("balance", u.coins, "total_won", u.won, "total_lost", u.lost, "xp", u.xp, "delta_xp", deltaXp);
	}

	private static int seat(Game g, String userId) {
		return Arrays.asList(g.ids).indexOf(userId);
	}
}
