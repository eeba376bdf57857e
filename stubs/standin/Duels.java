// Stands in for the game's server, turn-based duels: invitations, automatch requests, matches, turns and their clocks, boosters, scores and game over.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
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

public class Duels {
	/** Seconds of a turn when above 0, instead of the turn time of the difficulty (the `turn_times` parameter). */
	public volatile long turnSeconds;
	/** Seconds an automatch request waits for a second player. */
	public volatile long automatchWaitSeconds = 300;

	private final GameServer s;
	/** The moves of each match (its `word_scores`, oldest first), by match id. */
	private final Map<String, List<JSONObject>> moves = new HashMap<>();
	private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "duel clock");
		t.setDaemon(true);
		return t;
	});

	Duels(GameServer s) {
		this.s = s;
	}

	/** Answers a duel command of me; false when cmd is none. */
	boolean handle(User me, String cmd, JSONObject c) throws Exception {
		switch (cmd) {
			case "invite":
				invite(me, s.user(c.optString("opponent_id")), c);
				return true;
			case "accept":
			case "decline":
				answer(me, cmd.equals("accept"), c.optString("invitation_id"));
				return true;
			case "automatch":
				automatch(me, c.optString("difficulty", "easy"), c.optString("language", "EN"));
				return true;
			case "startPlaying":
				startPlaying(me, match(me, c));
				return true;
			case "getMatchData": {
				JSONObject m = match(me, c);
				if (m != null)
					s.socket.push(me.id, "WSSMatchDataNotification", m);
				return true;
			}
			case "play":
				play(me, match(me, c), c.optLong("turn"), c.optLong("word"));
				return true;
			case "useBoosterForMatchId":
				booster(me, match(me, c), c.optString("booster_type"));
				return true;
		}
		return false;
	}

	// ---------------------------------------------------------------- invitations and automatch

	private void invite(User me, User them, JSONObject c) throws Exception {
		if (me.guestId != null && me.unreferenced) {
			// a guest account left behind when its player signed up anew
			s.socket.push(me.id, "DPInvitationSentErrorNotification", new JSONArray().put("Sign up to invite players.").put("guest_cannot_invite"));
			return;
		}
		if (them == null || them == me) {
			s.socket.push(me.id, "DPInvitationSentErrorNotification", new JSONArray().put("This player was not found."));
			return;
		}
		JSONObject inv = json("id", s.newId("m"), "status", "pending", "sender_info", s.info(me), "recipient_info", s.info(them), "variant", 0,
				"created_at", now(), "difficulty", c.optString("difficulty", "easy"), "category_id", c.optInt("category_id"), "language", c.optString("language", "EN"));
		s.invitations.add(inv);
		s.socket.push(me.id, "DPInvitationSentNotification", inv);
		s.socket.push(them.id, "DPInvitationReceivedNotification", inv);
	}

	private void answer(User me, boolean accept, String invitationId) throws Exception {
		JSONObject inv = null;
		for (JSONObject i : s.invitations)
			if (i.optString("id").equals(invitationId) && GameServer.involves(i, me.id, "recipient_info"))
				inv = i;
		if (inv == null) {
			s.socket.push(me.id, accept ? "DPInvitationAcceptedByMeErrorNotification" : "DPInvitationDeclinedByMeErrorNotification", "This invitation is no longer open.");
			return;
		}
		s.invitations.remove(inv);
		String senderId = inv.getJSONObject("sender_info").optString("id");
		if (!accept) {
			inv.put("status", "declined");
			s.socket.push(me.id, "DPInvitationDeclinedByMeNotification", invitationId);
			s.socket.push(senderId, "DPInvitationDeclinedByOpponentNotification", inv);
			return;
		}
		// the match takes the invitation's id; the inviter plays the first turn
		JSONObject m = newMatch(invitationId, s.user(senderId), me, inv.optString("difficulty"), inv.optInt("category_id"), false);
		s.socket.push(me.id, "DPInvitationAcceptedByMeNotification", m);
		s.socket.push(senderId, "DPInvitationAcceptedByOpponentNotification", m);
	}

	private void automatch(User me, String difficulty, String language) throws Exception {
		JSONObject waiting = null;
		for (JSONObject a : s.automatches) {
			if (a.optString("player_id").equals(me.id)) {
				s.socket.push(me.id, "DPAutomatchErrorNotification", "pending_automatch_request");
				return;
			}
			if (waiting == null && a.optString("difficulty").equals(difficulty))
				waiting = a;
		}
		if (waiting == null) {
			JSONObject a = json("id", s.newId("m"), "player_id", me.id, "variant", 0, "created_at", now(), "status", "pending", "is_quick", true,
					"difficulty", difficulty, "language", language);
			s.automatches.add(a);
			s.socket.push(me.id, "DPAutomatchNotification", a);
			later(automatchWaitSeconds, () -> {
				if (s.automatches.remove(a))
					s.socket.push(me.id, "DPQuickmatchRequestTimeout", a.optString("id"));
			});
			return;
		}
		s.automatches.remove(waiting);
		// the match takes the request's id; the player who waited plays the first turn
		JSONArray categories = GameServer.categories();
		JSONObject m = newMatch(waiting.optString("id"), s.user(waiting.optString("player_id")), me, difficulty,
				categories.getJSONObject(s.random.nextInt(categories.length())).optInt("id"), true);
		s.socket.push(waiting.optString("player_id"), "DPAutomatchMatchedNotification", m);
		s.socket.push(me.id, "DPAutomatchMatchedNotification", m);
	}

	/** A match in play, on a puzzle of a sub-category of the category made by the app's generator. */
	private JSONObject newMatch(String id, User p1, User p2, String difficulty, int categoryId, boolean quick) throws Exception {
		List<Integer> subs = new ArrayList<>();
		JSONArray all = GameServer.subCategories();
		for (int i = 0; i < all.length(); i++)
			if (all.getJSONObject(i).optInt("category_id") == categoryId)
				subs.add(all.getJSONObject(i).optInt("id"));
		int sub = subs.isEmpty() ? 0 : subs.get(s.random.nextInt(subs.size()));
		JSONObject m = json("id", id, "p1_info", s.info(p1), "p2_info", s.info(p2), "variant", 0, "status", "inplay", "p1_status", "inplay",
				"p2_status", "inplay", "updated_at", now(), "result", "", "p1_score", 0, "p2_score", 0, "turn", 1, "is_quick", quick, "is_live", false,
				"difficulty", difficulty, "p1_ends_at", 0, "p2_ends_at", 0, "category_id", categoryId, "sub_category_id", sub, "language", "EN",
				"puzzle", s.puzzle(categoryId, sub, difficulty), "word_scores", new JSONArray());
		s.matches.add(m);
		moves.put(id, new ArrayList<>());
		return m;
	}

	// ---------------------------------------------------------------- turns

	/** The match of the command's match_id that me plays in, or null. */
	private JSONObject match(User me, JSONObject c) {
		for (JSONObject m : s.matches)
			if (m.optString("id").equals(c.optString("match_id")) && moves.containsKey(m.optString("id")) && GameServer.involves(m, me.id, "p1_info", "p2_info"))
				return m;
		return null;
	}

	/** 1 or 2 when it is me's turn in a match in play, else 0. */
	private static int myTurn(JSONObject m, User me) {
		int turn = m.optInt("turn");
		return m.optString("status").equals("inplay") && GameServer.involves(m, me.id, turn == 1 ? "p1_info" : "p2_info") ? turn : 0;
	}

	/** Starts the clock of me's turn at its first start; the opponent is told. */
	private void startPlaying(User me, JSONObject m) throws Exception {
		if (m == null)
			return;
		int turn = myTurn(m, me);
		String key = "p" + turn + "_ends_at";
		if (turn > 0 && m.optLong(key) == 0) {
			long seconds = turnSeconds > 0 ? turnSeconds : s.params().getJSONObject("turn_times").optLong(m.optString("difficulty"), 500);
			m.put(key, now() + seconds);
			m.put("updated_at", now());
			String id = m.optString("id");
			later(seconds, () -> {
				if (m.optInt("turn") == turn && m.optString("status").equals("inplay"))
					endTurn(m, null, true);
			});
			s.socket.push(opponent(m, me), "DPOpponentIsPlaying", id);
		}
		s.socket.push(me.id, "WSSPlayerCanStartPlaying", null);
	}

	private void play(User me, JSONObject m, long turn, long word) throws Exception {
		int mine = m == null ? 0 : myTurn(m, me);
		long left = mine == 0 ? 0 : m.optLong("p" + mine + "_ends_at") - now();
		JSONArray words = mine == 0 ? new JSONArray() : m.getJSONObject("puzzle").getJSONArray("words");
		boolean inPuzzle = false;
		for (int i = 0; i < words.length(); i++)
			inPuzzle |= words.getJSONObject(i).optLong("l") == word;
		if (mine != turn || left < 0 || !inPuzzle || found(m, mine).contains(word)) {
			s.socket.push(me.id, "WSSPLayErrorNotification", null);
			return;
		}
		JSONObject event = json("type", "find_word", "booster_type", "", "amount", 0, "score", left, "time", now(), "turn", mine, "word", word, "text", text(m, word));
		add(m, event);
		m.put("p" + mine + "_score", m.optLong("p" + mine + "_score") + left);
		if (found(m, mine).size() == words.length())
			endTurn(m, event, false);
		else
			for (String id : players(m))
				s.socket.push(id, "WSSNextMoveNotification", json("match_id", m.optString("id"), "data", event));
	}

	/** A booster of the next cost (one gem more for each booster of this turn), paid in gems, on a word it can show more of. */
	private void booster(User me, JSONObject m, String type) throws Exception {
		int mine = m == null ? 0 : myTurn(m, me);
		List<Long> candidates = new ArrayList<>();
		int cost = 1;
		if (mine > 0) {
			List<Long> found = found(m, mine), marked = new ArrayList<>();
			for (JSONObject e : moves.get(m.optString("id")))
				if (e.optInt("turn") == mine && !e.optString("type").equals("find_word")) {
					cost++;
					if (e.optString("booster_type").equals("first_char_pos"))
						marked.add(e.optLong("word"));
				}
			// show_first_char turns hidden words (display mode 2) into first letters (1), show_word first letters into words (0),
			// first_char_pos marks the first letter of a word shown in full
			int from = type.equals("show_first_char") ? 2 : type.equals("show_word") ? 1 : type.equals("first_char_pos") ? 0 : -1;
			JSONArray words = m.getJSONObject("puzzle").getJSONArray("words");
			for (int i = 0; i < words.length(); i++) {
				long l = words.getJSONObject(i).optLong("l");
				if (!found.contains(l) && !marked.contains(l) && mode(m, mine, words.getJSONObject(i)) == from)
					candidates.add(l);
			}
		}
		if (candidates.isEmpty() || me.gem < cost || m.optLong("p" + mine + "_ends_at") - now() < 0) {
			s.socket.push(me.id, "WSSNextBoosterErrorNotification", null);
			return;
		}
		me.gem -= cost;
		JSONObject event = json("type", "booster", "booster_type", type, "amount", cost, "score", 0, "time", now(), "turn", mine,
				"word", candidates.get(s.random.nextInt(candidates.size())), "text", "");
		add(m, event);
		for (String id : players(m))
			s.socket.push(id, "WSSNextBoosterNotification", json("match", header(m), "data", event));
	}

	/** The word's display mode in this turn: the puzzle's, changed by the turn's boosters. */
	private int mode(JSONObject m, int turn, JSONObject word) {
		int mode = word.optInt("d");
		for (JSONObject e : moves.get(m.optString("id")))
			if (e.optInt("turn") == turn && e.optString("booster_type").equals("show_first_char") && mode == 2)
				mode = 1;
			else if (e.optInt("turn") == turn && e.optString("booster_type").equals("show_word") && mode == 1)
				mode = 0;
		return mode;
	}

	/** Ends the turn (all words found, or its time is up): the second player's turn, or after it the game's end. */
	private void endTurn(JSONObject m, JSONObject last, boolean timedOut) throws Exception {
		m.put("updated_at", now());
		if (m.optInt("turn") == 1) {
			m.put("turn", 2);
			for (String id : players(m))
				if (timedOut)
					s.socket.push(id, "WSSNextTurnTimeoutNotification", m);
				else	// the video offered for spins to the player whose turn ended
					s.socket.push(id, "WSSNextTurnNotification", json("match", m, "data", last, "banner_code", banner(m)));
			return;
		}
		long p1 = m.optLong("p1_score"), p2 = m.optLong("p2_score");
		m.put("result", p1 > p2 ? "1" : p2 > p1 ? "2" : "0");
		m.put("status", "ended").put("p1_status", "ended").put("p2_status", "ended");
		for (int p = 1; p <= 2; p++) {
			User u = s.user(m.getJSONObject("p" + p + "_info").optString("id"));
			long xp = reward(u, m.optString("result"), p);
			m.put("p" + p + "_delta_xp", xp);
			m.put("p" + p + "_info", s.info(u));
		}
		JSONObject report = report(m.optString("id"));
		if (last != null)
			report.put("data", last);
		report.put("banner_code", banner(m));	// the video offered for spins on the end screen
		for (int p = 1; p <= 2; p++) {
			String id = m.getJSONObject("p" + p + "_info").optString("id");
			s.socket.push(id, timedOut ? "WSSGameOverTimeoutNotification" : "WSSGameOverNotification", timedOut ? m : report);
			s.socket.push(id, "DPPlayerGameInfoNotification", report.getJSONObject("p" + p + "_game_info"));
		}
	}

	/** A player's reward for a game's result ("1", "2" or "0" for a draw) as player p, a duel's or a live game's: XP and coins added, won or lost counted; the XP. */
	static long reward(User u, String result, int p) {
		boolean won = result.equals(String.valueOf(p)), draw = result.equals("0");
		long xp = won ? 20 : draw ? 10 : 5;
		u.xp += xp;
		u.coins += won ? 10 : draw ? 5 : 0;
		if (won)
			u.won++;
		else if (!draw)
			u.lost++;
		return xp;
	}

	/** The banner_code of a match's after-match video, sent where a player's game or turn ends. */
	static String banner(JSONObject m) {
		return "after_match_" + m.optString("difficulty");
	}

	/** The GameOverEvent of a match (HTTP matches/{id}/report), or null. */
	JSONObject report(String matchId) throws Exception {
		for (JSONObject m : s.matches)
			if (m.optString("id").equals(matchId) && moves.containsKey(matchId)) {
				User u1 = s.user(m.getJSONObject("p1_info").optString("id")), u2 = s.user(m.getJSONObject("p2_info").optString("id"));
				long won1 = 0, won2 = 0;
				for (JSONObject o : s.matches)
					if (o.optString("status").equals("ended") && GameServer.involves(o, u1.id, "p1_info", "p2_info") && GameServer.involves(o, u2.id, "p1_info", "p2_info")) {
						boolean first = GameServer.involves(o, u1.id, "p1_info");
						if (o.optString("result").equals(first ? "1" : "2"))
							won1++;
						else if (o.optString("result").equals(first ? "2" : "1"))
							won2++;
					}
				return json("match", m, "p1_game_info", gameInfo(u1, m.optLong("p1_delta_xp")), "p2_game_info", gameInfo(u2, m.optLong("p2_delta_xp")),
						"head_to_head_info", json("p1_score", won1, "p2_score", won2));
			}
		return null;
	}

	private JSONObject gameInfo(User u, long deltaXp) throws Exception {
		int active = 0;
		for (JSONObject m : s.matches)
			if (m.optString("status").equals("inplay") && GameServer.involves(m, u.id, "p1_info", "p2_info"))
				active++;
		return json("balance", u.coins, "active_match_count", active, "max_variant", 0, "total_won", u.won, "total_lost", u.lost, "xp", u.xp, "delta_xp", deltaXp);
	}

	// ---------------------------------------------------------------- helpers

	/** The MatchHeader without its puzzle and moves. */
	private static JSONObject header(JSONObject m) throws Exception {
		JSONObject h = new JSONObject(m.toString());
		h.remove("puzzle");
		h.remove("word_scores");
		return h;
	}

	private void add(JSONObject m, JSONObject event) throws Exception {
		List<JSONObject> list = moves.get(m.optString("id"));
		list.add(event);
		// the app reads word_scores newest first
		JSONArray scores = new JSONArray();
		for (int i = list.size() - 1; i >= 0; i--)
			scores.put(list.get(i));
		m.put("word_scores", scores).put("updated_at", now());
	}

	private List<Long> found(JSONObject m, int turn) {
		List<Long> found = new ArrayList<>();
		for (JSONObject e : moves.get(m.optString("id")))
			if (e.optInt("turn") == turn && e.optString("type").equals("find_word"))
				found.add(e.optLong("word"));
		return found;
	}

	/** The letters of the grid from the location's start to its end. */
	private static String text(JSONObject m, long l) throws Exception {
		JSONObject p = m.getJSONObject("puzzle");
		int cols = p.optInt("size") >> 8;
		int r0 = (int) (l & 0xFF), c0 = (int) (l >> 8 & 0xFF), r1 = (int) (l >> 16 & 0xFF), c1 = (int) (l >> 24 & 0xFF);
		int n = Math.max(Math.abs(r1 - r0), Math.abs(c1 - c0));
		StringBuilder b = new StringBuilder();
		for (int i = 0; i <= n; i++)
			b.append(p.getString("grid").charAt((r0 + Integer.signum(r1 - r0) * i) * cols + c0 + Integer.signum(c1 - c0) * i));
		return b.toString();
	}

	private static String[] players(JSONObject m) throws Exception {
		return new String[]{m.getJSONObject("p1_info").optString("id"), m.getJSONObject("p2_info").optString("id")};
	}

	private static String opponent(JSONObject m, User me) throws Exception {
		String[] ids = players(m);
		return ids[0].equals(me.id) ? ids[1] : ids[0];
	}

	/** Runs the task after the seconds, holding the server as a command does. */
	private void later(long seconds, Task task) {
		clock.schedule(() -> {
			synchronized (s) {
				try {
					task.run();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, seconds, TimeUnit.SECONDS);
	}

	private interface Task {
		void run() throws Exception;
	}
}
