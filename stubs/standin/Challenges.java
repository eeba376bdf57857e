// Stands in for the game server's timed challenges: rooms per difficulty and their entry coins, one puzzle per challenge, each player's run with its clock, scores and boosters, the rankings and the end of a challenge.
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.GameServer.User;

import static standin.GameServer.json;
import static standin.GameServer.now;

class Challenges {
	static final int ROOM_SIZE = 10;
	// The rooms' entry coins, as the lobby shows them (Statics.ChallengeRoomCoins).
	static final Map<String, Integer> ROOM_COINS = Map.of("easy", 1, "medium", 2, "hard", 5, "pro", 10);

	private final GameServer s;
	private final Map<String, Challenge> all = new LinkedHashMap<>();
	private final ScheduledExecutorService clock = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "challenge clock");
		t.setDaemon(true);
		return t;
	});

	static class Challenge {
		String id, room;
		int categoryId, subCategoryId;
		JSONObject puzzle;
		long endsAt, pot;	// pot: the entry coins taken from its runners
		boolean ended;
		final Map<String, Run> runs = new LinkedHashMap<>();
		final Set<String> watchers = new LinkedHashSet<>();
	}

	static class Run {
		String userId, status = "created";
		long createdAt = now(), startedAt, endsAt, updatedAt, score, prize, deltaXp;
		int rank, boosters;
		int[] modes;
		boolean[] found;
		final List<JSONObject> events = new ArrayList<>();
	}

	Challenges(GameServer s) {
		this.s = s;
	}

	/** A challenge's length in seconds: the system property standin.challenge_seconds (read when its first run starts), else 2 hours. */
	private long challengeSeconds() {
		return Long.getLong("standin.challenge_seconds", 7200);
	}

	/** A run's length: the room's turn time (the parameters' turn_times). */
	private long runSeconds(String room) throws Exception {
		return s.params().getJSONObject("turn_times").getLong(room);
	}

	void handle(User me, String cmd, JSONObject c) throws Exception {
		Challenge ch = all.get(c.optString("challenge_id"));
		Run run = ch == null ? null : ch.runs.get(me.id);
		switch (cmd) {
			case "joinChallenge":
				join(me, c.optString("room_type"));
				break;
			case "getLoadChallengeRunData":
				if (run != null)
					start(ch, run);
				break;
			case "challengePlay":
				play(me, ch, run, c.optLong("word"));
				break;
			case "useBoosterForChallengeId":
				booster(me, ch, run, c.optString("booster_type"));
				break;
			case "getLoadChallengeRanking":
				if (ch == null) {
					s.socket.push(me.id, "DPChallengeSubscribeError", null);
					break;
				}
				ch.watchers.add(me.id);
				s.socket.push(me.id, "DPLoadChallengeRankings", ranking(ch));
				break;
			case "disconnectFromChallenge":
				if (ch != null)
					ch.watchers.remove(me.id);
				break;
		}
	}

	// ---------------------------------------------------------------- HTTP

	/** The room of that challenge when the user ran in it, else null. */
	String roomOfRun(String challengeId, String userId) {
		Challenge ch = all.get(challengeId);
		return ch != null && ch.runs.containsKey(userId) ? ch.room : null;
	}

	/** challenge_lobby: the players of each room's current challenge (0..10). */
	JSONObject lobby() throws Exception {
		JSONObject lobby = GameServer.perDifficulty(0, 0, 0, 0);
		for (Challenge ch : all.values())
			if (!ch.ended)
				lobby.put(ch.room, ch.runs.size());
		return lobby;
	}

	/** challenges/{id}/ranking. */
	JSONObject ranking(String id) throws Exception {
		Challenge ch = all.get(id);
		return ch == null ? json("error", "not_found") : ranking(ch);
	}

	/** The player's challenges, each one object with the Challenge and the ChallengeRun keys (MyChallenge). */
	JSONArray mine(User u) throws Exception {
		JSONArray list = new JSONArray();
		for (Challenge ch : all.values())
			if (ch.runs.containsKey(u.id)) {
				JSONObject o = runJson(ch, ch.runs.get(u.id), false);
				JSONObject head = challengeJson(ch);
				for (Iterator<String> k = head.keys(); k.hasNext(); ) {
					String key = k.next();
					o.put(key, head.get(key));
				}
				list.put(o);
			}
		return list;
	}

	// ---------------------------------------------------------------- runs

	private void join(User me, String room) throws Exception {
		if (!ROOM_COINS.containsKey(room))
			return;
		Challenge ch = null;
		for (Challenge open : all.values())
			if (!open.ended && open.room.equals(room))
				ch = open;
		if (ch != null && ch.runs.containsKey(me.id)) {
			String status = ch.runs.get(me.id).status;
			s.socket.push(me.id, "JoinChallenge", json("challenge_id", ch.id, "run_status",
					status.equals("created") ? "run_created" : status.equals("inplay") ? "run_inplay" : "run_ended"));
			return;
		}
		if (ch == null || ch.runs.size() >= ROOM_SIZE)
			ch = create(room);
		Run run = new Run();
		run.userId = me.id;
		run.updatedAt = run.createdAt;
		ch.runs.put(me.id, run);
		// the room's entry coins (the app has no answer for a player short of them)
		me.coins -= ROOM_COINS.get(room);
		ch.pot += ROOM_COINS.get(room);
		s.socket.push(me.id, "JoinChallenge", json("challenge_id", ch.id, "run_status", "run_created"));
		JSONArray joined = new JSONArray().put(ch.id).put(runJson(ch, run, false));
		for (String to : recipients(ch))
			if (!to.equals(me.id))
				s.socket.push(to, "DPChallengePlayerJoined", joined);
	}

	private Challenge create(String room) throws Exception {
		Challenge ch = new Challenge();
		ch.id = s.newId("c");
		ch.room = room;
		JSONArray subs = GameServer.subCategories();
		for (int i = 0; i < 10 && ch.puzzle == null; i++) {
			JSONObject sub = subs.getJSONObject(s.random.nextInt(subs.length()));
			ch.categoryId = sub.optInt("category_id");
			ch.subCategoryId = sub.optInt("id");
			ch.puzzle = s.puzzle(ch.categoryId, ch.subCategoryId, room);
		}
		all.put(ch.id, ch);
		return ch;
	}

	/** The run's data for its game; the first load starts its clock (and the challenge's, for its first run). */
	private void start(Challenge ch, Run run) throws Exception {
		boolean endSet = false;
		if (run.status.equals("created") && !ch.ended) {
			long now = now();
			if (ch.endsAt == 0) {
				ch.endsAt = now + challengeSeconds();
				endSet = true;
				at(ch.endsAt, () -> end(ch));
			}
			JSONArray words = ch.puzzle.getJSONArray("words");
			run.modes = new int[words.length()];
			run.found = new boolean[words.length()];
			for (int i = 0; i < words.length(); i++)
				run.modes[i] = words.getJSONObject(i).optInt("d");
			run.status = "inplay";
			run.startedAt = run.updatedAt = now;
			run.endsAt = Math.min(now + runSeconds(ch.room), ch.endsAt);
			at(run.endsAt, () -> timeout(ch, run));
		}
		s.socket.push(run.userId, "DPLoadChallengeRunData", new JSONArray().put(runJson(ch, run, true)).put(challengeJson(ch)));
		if (endSet)
			for (String to : recipients(ch))
				s.socket.push(to, "DPChallengeEndsAt", new JSONArray().put(ch.id).put(ch.endsAt));
	}

	private void play(User me, Challenge ch, Run run, long word) throws Exception {
		int i = run == null || !run.status.equals("inplay") || now() >= run.endsAt ? -1 : wordAt(ch, word);
		if (i < 0 || run.found[i]) {
			s.socket.push(me.id, "WSSPLayErrorNotification", null);
			return;
		}
		run.found[i] = true;
		long score = Math.max(1, run.endsAt - now());
		JSONObject event = json("type", "find_word", "word", ch.puzzle.getJSONArray("words").getJSONObject(i).getLong("l"), "score", score,
				"turn", 1, "time", now());
		run.events.add(event);
		run.score += score;
		run.updatedAt = now();
		boolean all = true;
		for (boolean f : run.found)
			all &= f;
		if (all) {
			run.status = "ended";
			s.socket.push(me.id, "DPChallengeRunOver", json("challenge_id", ch.id, "data", event, "challenge_run", runJson(ch, run, false), "banner_code", banner(ch)));
		} else
			s.socket.push(me.id, "DPChallengeNextMoveNotification", json("challenge_id", ch.id, "data", event));
		JSONObject played = runJson(ch, run, false);
		for (String to : recipients(ch))
			s.socket.push(to, "DPChallengePlayerPlayed", played);
	}

	/** The puzzle word at that location, either way round, or -1. */
	private static int wordAt(Challenge ch, long location) throws Exception {
		long reversed = (location >> 16 & 0xFFFF) | (location & 0xFFFF) << 16;
		JSONArray words = ch.puzzle.getJSONArray("words");
		for (int i = 0; i < words.length(); i++) {
			long l = words.getJSONObject(i).getLong("l");
			if (l == location || l == reversed)
				return i;
		}
		return -1;
	}

	/** A booster on a word still to find: show_first_char (hidden → first letter), show_word (all shown), first_char_pos (its first letter marked); costs one gem more each time. */
	private void booster(User me, Challenge ch, Run run, String type) throws Exception {
		int from = type.equals("show_first_char") ? 2 : type.equals("show_word") ? 1 : type.equals("first_char_pos") ? 0 : -1;
		int word = -1;
		for (int i = 0; run != null && run.status.equals("inplay") && from >= 0 && i < run.modes.length; i++)
			if (run.modes[i] == from && !run.found[i])
				word = i;
		if (word < 0 || me.gem < run.boosters + 1) {
			s.socket.push(me.id, "WSSNextBoosterErrorNotification", null);
			return;
		}
		run.boosters++;
		me.gem -= run.boosters;
		if (from == 0)
			run.modes[word] = 3;
		else
			for (int i = 0; i < run.modes.length; i++)
				if (run.modes[i] == from)
					run.modes[i] = from - 1;
		JSONObject event = json("type", "booster", "booster_type", type, "amount", run.boosters,
				"word", ch.puzzle.getJSONArray("words").getJSONObject(word).getLong("l"), "turn", 1, "time", now());
		run.events.add(event);
		// Posted by the app as WSSNextBoosterNotification, the name its challenge game listens to.
		s.socket.push(me.id, "WSSNextBoosterNotification", json("challenge_id", ch.id, "data", event, "challenge_run", runJson(ch, run, false)));
	}

	/** The run's time is up: its game ends (DPChallengeRunOver, which the game waits for) and the rankings mark it. */
	private void timeout(Challenge ch, Run run) throws Exception {
		if (!run.status.equals("inplay"))
			return;
		run.status = "timeout";
		run.updatedAt = run.endsAt;
		s.socket.push(run.userId, "DPChallengeRunOver", json("challenge_id", ch.id, "challenge_run", runJson(ch, run, false), "banner_code", banner(ch)));
		for (String to : recipients(ch))
			s.socket.push(to, "DPChallengeRunTimeout", new JSONArray().put(ch.id).put(run.userId));
	}

	/** The challenge's end: open runs time out, the runs are ranked by score, XP and the room's pot go out, and everyone in it gets ChallengeOver. */
	private void end(Challenge ch) throws Exception {
		if (ch.ended)
			return;
		for (Run run : ch.runs.values())
			timeout(ch, run);
		for (Run run : ch.runs.values())
			if (run.status.equals("created"))
				run.status = "timeout";
		ch.ended = true;
		List<Run> ranked = ranked(ch);
		int coins = ROOM_COINS.get(ch.room), n = ranked.size();
		for (Run run : ranked) {
			run.rank = ranked.indexOf(run) + 1;
			run.deltaXp = (long) coins * (n + 1 - 2 * run.rank);
			run.prize = run.rank == 1 ? ch.pot : 0;
			User u = s.user(run.userId);
			if (u != null) {
				u.xp = Math.max(0, u.xp + run.deltaXp);
				u.coins += run.prize;
			}
		}
		JSONArray winners = new JSONArray();
		for (Run run : ranked)
			winners.put(runJson(ch, run, false));
		for (String to : recipients(ch)) {
			Run mine = ch.runs.get(to);
			s.socket.push(to, "ChallengeOver", json("challenge_id", ch.id, "delta_xp", mine == null ? 0 : mine.deltaXp, "winners", winners));
		}
	}

	/** The banner_code of the after-challenge video, sent where a run ends (as a duel's report sends the after-match one). */
	private static String banner(Challenge ch) {
		return "after_challenge_" + ch.room;
	}

	private void at(long second, Task task) {
		clock.schedule(() -> {
			synchronized (s) {
				try {
					task.run();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		}, Math.max(0, second * 1000 - System.currentTimeMillis()), TimeUnit.MILLISECONDS);
	}

	private interface Task {
		void run() throws Exception;
	}

	// ---------------------------------------------------------------- shapes

	private static List<Run> ranked(Challenge ch) {
		List<Run> list = new ArrayList<>(ch.runs.values());
		list.sort(Comparator.comparingLong((Run r) -> -r.score).thenComparingLong(r -> r.updatedAt));
		return list;
	}

	private static Set<String> recipients(Challenge ch) {
		Set<String> to = new LinkedHashSet<>(ch.runs.keySet());
		to.addAll(ch.watchers);
		return to;
	}

	/** The ChallengeRanking shape: the challenge and its runs, best first. */
	private JSONObject ranking(Challenge ch) throws Exception {
		JSONArray list = new JSONArray();
		List<Run> ranked = ranked(ch);
		for (Run run : ranked) {
			if (!ch.ended)
				run.rank = ranked.indexOf(run) + 1;
			list.put(runJson(ch, run, false));
		}
		return json("challenge", challengeJson(ch), "ranking", list);
	}

	/** The Challenge shape. */
	private JSONObject challengeJson(Challenge ch) throws Exception {
		long best = 0, xp = 0;
		for (Run run : ch.runs.values()) {
			best = Math.max(best, run.score);
			User u = s.user(run.userId);
			xp += u == null ? 0 : u.xp;
		}
		return json("id", ch.id, "category_id", ch.categoryId, "sub_category_id", ch.subCategoryId, "language", "EN", "room_type", ch.room,
				"runner_count", ch.runs.size(), "status", ch.ended ? "ended" : "open", "avg_xp", ch.runs.isEmpty() ? 0 : xp / ch.runs.size(),
				"best_score", best, "ends_at", ch.endsAt);
	}

	/** The ChallengeRun shape; with its puzzle and its events (newest first, as ChallengeRun reads them back) for its game. */
	private JSONObject runJson(Challenge ch, Run run, boolean forGame) throws Exception {
		JSONObject head = challengeJson(ch);
		JSONObject o = json("user_id", run.userId, "challenge_id", ch.id, "score", run.score, "run_status", run.status,
				"moves_played", run.events.size(), "rank", run.rank, "prize", run.prize, "delta_xp", run.deltaXp, "created_at", run.createdAt,
				"started_at", run.startedAt, "ends_at", run.endsAt, "updated_at", run.updatedAt, "best_score", head.get("best_score"),
				"avg_xps", head.get("avg_xp"), "player_info", s.info(s.user(run.userId)));
		if (forGame) {
			JSONArray events = new JSONArray();
			for (int i = run.events.size() - 1; i >= 0; i--)
				events.put(run.events.get(i));
			o.put("puzzle", ch.puzzle).put("word_scores", events);
		}
		return o;
	}
}
