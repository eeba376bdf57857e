// Stands in for the game's server: its HTTP API (HttpSide) and real-time socket (SocketSide) on 127.0.0.1, answering from in-memory state (run: main [HTTP_PORT [SOCKET_PORT]]; tests: new GameServer(0, 0).start() / stop()).
package standin;

import GameEngine.domain.WSSWord;
import GameEngine.puzzlegenerator.WSSPuzzle;
import GameEngine.utils.Utils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameServer {
	static final int DAILY_SPINS = 1;
	// The app's own catalogue: categories, sub-categories and the words of each sub-category (system property standin.assets).
	static final String ASSETS = System.getProperty("standin.assets", "src/main/assets/");
	static final List<String> AVATARS = Arrays.asList("fox", "owl", "bear", "cat", "frog", "panda");

	final Map<String, User> users = new LinkedHashMap<>();
	final Set<String> pendingGuests = new HashSet<>();
	final Set<String> puzzleKeys = new HashSet<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final List<JSONObject> reports = new ArrayList<>();
	// Matches, invitations and automatches (MatchHeader / Invitation / Automatch JSON), kept by Duels and Live.
	final List<JSONObject> matches = new ArrayList<>(), invitations = new ArrayList<>(), automatches = new ArrayList<>();
	final Challenges challenges = new Challenges(this);
	final Random random = new Random();
	final Shop shop = new Shop(this);
	// Seconds a game lasts at each difficulty (easy, medium, hard, pro), sent in the parameters.
	public int[] turnTimes = {500, 750, 1000, 1500};
	// Seconds before its sign-up that a new player last had the daily bonus (above a day: the bonus is due at its first sign-in).
	public volatile long newPlayerBonusAge;
	private final HttpSide http;
	final SocketSide socket;
	final Live live = new Live(this);
	public final Duels duels = new Duels(this);

	public GameServer(int httpPort, int socketPort) throws Exception {
		http = new HttpSide(this, httpPort);
		socket = new SocketSide(this, socketPort);
	}

	public void start() throws Exception {
		http.start();
		socket.startAndWait();
	}

	public void stop() {
		http.stop();
		socket.stopQuietly();
	}

	public int httpPort() {
		return http.port();
	}

	public int socketPort() {
		return socket.getPort();
	}

	public static void main(String[] args) throws Exception {
		GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 4431, args.length > 1 ? Integer.parseInt(args[1]) : 4432);
		s.start();
		System.out.println("game server: HTTP " + s.base() + " (Statics.HOST), socket ws://127.0.0.1:" + s.socketPort() + "/ (WSApi.WS_HOST, -Dwordsearch.ws_host)");
	}

	String base() {
		return "http://127.0.0.1:" + httpPort() + "/";
	}

	// ---------------------------------------------------------------- users

	static class User {
		String id, name = "", country = "", gender = "", about = "", avatarUrl = "";
		String guestId, email, fbId, googleId, token, accessCode, sessionKey;
		boolean verified, fbBound, isPrivate, isHidden, unreferenced;
		int chatConfig = 1, spins = 3, minInvitationAmount, maxInvitationAmount;
		long coins = 100, gem = 10, xp, won, lost, snoozeUntil, dailyBonusAt = now(), lastSeen = now();
		long lastBannerViewAt, adsUntil;
		final Set<String> following = new LinkedHashSet<>(), blocked = new LinkedHashSet<>();
		final List<JSONObject> announcements = new ArrayList<>();
		final Map<String, JSONObject> soloStats = new LinkedHashMap<>();
	}

	User newUser(String name, String country) {
		User u = new User();
		u.id = newId("u");
		u.name = name;
		u.country = country == null ? "" : country;
		u.accessCode = String.valueOf(100000 + random.nextInt(900000));
		u.dailyBonusAt -= newPlayerBonusAge;
		users.put(u.id, u);
		return u;
	}

	User user(String id) {
		return id == null ? null : users.get(id);
	}

	User find(Predicate<User> test) {
		for (User u : users.values())
			if (test.test(u))
				return u;
		return null;
	}

	int count(Predicate<User> test) {
		int n = 0;
		for (User u : users.values())
			if (test.test(u))
				n++;
		return n;
	}

	String newId(String prefix) {
		return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
	}

	/** The PlayerInfo shape. */
	JSONObject info(User u) throws Exception {
		return json("id", u.id, "username", u.name, "avatar_url", u.avatarUrl, "country", u.country, "platform", "android",
				"coins", u.coins, "gem", u.gem, "xp", u.xp, "spins", u.spins, "online", socket.isOnline(u.id), "last_seen_at", u.lastSeen,
				"total_won", u.won, "total_lost", u.lost, "match_count", u.won + u.lost,
				"followed_count", u.following.size(), "followed_by_count", count(f -> f.following.contains(u.id)),
				"blocked_count", u.blocked.size(), "blocked_by_count", count(f -> f.blocked.contains(u.id)),
				"chat_config", u.chatConfig, "is_hidden", u.isHidden, "is_private", u.isPrivate, "binded_account", u.fbBound,
				"fb_id", u.fbId == null ? "" : u.fbId, "age", "", "form", new JSONArray());
	}

	JSONObject account(User u) throws Exception {
		return json("username", u.name, "country", u.country, "gender", u.gender, "about", u.about);
	}

	/** The MyPlayerInfo shape. */
	JSONObject myProfile(User u) throws Exception {
		int unacted = 0;
		for (JSONObject a : u.announcements)
			if (!a.optBoolean("is_acted"))
				unacted++;
		return json("new_announcements", unacted, "profile", info(u), "account", account(u),
				"settings", json("is_hidden", u.isHidden, "is_private", u.isPrivate, "chat_config", u.chatConfig, "snooze_pn_until", u.snoozeUntil,
						"min_invitation_amount", u.minInvitationAmount, "max_invitation_amount", u.maxInvitationAmount),
				"extra", json("theme", 1, "daily_bonus_claimed_at", u.dailyBonusAt, "last_banner_view_at", u.lastBannerViewAt, "ads", u.adsUntil),
				"following", new JSONArray(u.following), "blocked", new JSONArray(u.blocked));
	}

	/** The DPStats shape; only counted rows, as the profile screens divide by the counts. */
	JSONObject gameStats(User u) throws Exception {
		JSONArray byDifficulty = new JSONArray(), byCategory = new JSONArray();
		int soloGames = 0;
		for (JSONObject item : u.soloStats.values()) {
			if (item.optInt("total_count") <= 0)
				continue;
			if (item.optString("type").equals("difficulty")) {
				byDifficulty.put(item);
				soloGames += item.optInt("total_count");
			} else
				byCategory.put(item);
		}
		JSONObject none = json("difficulty", new JSONArray(), "category", new JSONArray());
		return json("coins_won", 0, "coins_lost", 0, "total_match_count", u.won + u.lost, "solo_total_match_count", soloGames,
				"live_total_match_count", 0, "duel_stats", none, "live_stats", none,
				"solo_stats", json("difficulty", byDifficulty, "category", soloGames > 0 ? byCategory : new JSONArray()),
				"country_stats", new JSONArray(), "top_picked_categories", new JSONArray(), "challenge_stats", new JSONObject());
	}

	/** The Matches shape, for one player. */
	JSONObject matchesOf(User u) throws Exception {
		JSONArray mine = new JSONArray(), invs = new JSONArray(), autos = new JSONArray(), chals = new JSONArray();
		for (JSONObject m : matches)
			if (involves(m, u.id, "p1_info", "p2_info"))
				mine.put(m);
		for (JSONObject i : invitations)
			if (involves(i, u.id, "sender_info", "recipient_info"))
				invs.put(i);
		for (JSONObject a : automatches)
			if (u.id.equals(a.optString("player_id")))
				autos.put(a);
		chals = challenges.mine(u);
		return json("matches", mine, "invitations", invs, "automatches", autos, "challenges", chals);
	}

	static boolean involves(JSONObject o, String userId, String... infoKeys) {
		for (String k : infoKeys) {
			JSONObject info = o.optJSONObject(k);
			if (info != null && userId.equals(info.optString("id")))
				return true;
		}
		return false;
	}

	String avatarUrl(String name) {
		return base() + "avatars/" + name + ".png";
	}

	// ---------------------------------------------------------------- catalogue

	static JSONObject asset(String path) throws Exception {
		return new JSONObject(new String(Files.readAllBytes(Paths.get(ASSETS, path)), StandardCharsets.UTF_8));
	}

	static JSONArray categories() throws Exception {
		return asset("countries/categories.json").getJSONArray("categories");
	}

	static JSONArray subCategories() throws Exception {
		return asset("countries/subcategories.json").getJSONArray("sub_categories");
	}

	/** The Params shape (`parameters`). */
	JSONObject params() throws Exception {
		JSONArray spinTable = new JSONArray();
		Object[][] hands = {{"five_of_a_kind", "gem", 100, "11111"}, {"royal_flush", "gem", 50, "12345"}, {"four_of_a_kind", "gem", 25, "22221"},
				{"fullhouse", "gem", 15, "33311"}, {"three_of_a_kind", "gem", 10, "44412"}, {"two_pairs", "gem", 5, "55221"}, {"pair", "gem", 2, "11234"},
				{"all_different", "spin", 1, "13524"}};
		for (Object[] h : hands) {
			JSONArray slot = new JSONArray();
			for (char d : ((String) h[3]).toCharArray())
				slot.put(d - '0');
			spinTable.put(json("hand", h[0], "reward", json("type", h[1], "value", h[2]), "slot", slot));
		}
		JSONArray anyXp = new JSONArray().put(0).put(-1);
		return json("fb_invite_accepted_reward", 10, "fb_invite_coin_reward", 1, "fb_to_mobile_reward", 200, "min_android_version", "1.0.0",
				"ad_interstitial_period", 5, "fb_login_coins_reward", 200, "email_login_reward", 100, "google_login_coins_reward", 100,
				"disable_google_login", 0, "challenge_limit", 3,
				"banner_view_spin_rewards", json("after_challenge", perDifficulty(1, 1, 2, 2), "after_match", perDifficulty(1, 1, 2, 2),
						"video", json("reward", 1, "timeout", 1800)),
				"daily_bonus", json("spin", DAILY_SPINS), "banner_view_rewards", new JSONArray().put(json("min_variant", 0, "reward", 1)),
				"spin_rewards", spinTable, "categories", categories(), "sub_categories", subCategories(), "turn_times", perDifficulty(turnTimes[0], turnTimes[1], turnTimes[2], turnTimes[3]),
				"category_image_base_url", base() + "categories/", "turn_time", 24 * 3600,
				"xp_ranges", json("easy", anyXp, "medium", anyXp, "hard", anyXp, "pro", anyXp));
	}

	static JSONObject perDifficulty(Object easy, Object medium, Object hard, Object pro) throws Exception {
		return json("easy", easy, "medium", medium, "hard", hard, "pro", pro);
	}

	/** The ids (sub-category ids, or category ids when `categories`) playable at each difficulty. */
	static JSONObject idsPerDifficulty(boolean categories) throws Exception {
		JSONArray ids = new JSONArray(), all = categories ? categories() : subCategories();
		for (int i = 0; i < all.length(); i++)
			ids.put(all.getJSONObject(i).getInt("id"));
		return perDifficulty(ids, ids, ids, ids);
	}

	/** A WSSPuzzleData, made by the app's own generator from the catalogue's words. */
	JSONObject puzzle(int categoryId, int subCategoryId, String difficulty) throws Exception {
		int rows = 13, cols = 11, wordCount = 12;
		if (difficulty.equals("easy")) {
			rows = 11;
			cols = 9;
			wordCount = 8;
		} else if (difficulty.equals("medium")) {
			rows = 12;
			cols = 10;
			wordCount = 10;
		}
		JSONObject lists = asset("words/solo_words.json");
		JSONArray subs = subCategories();
		List<String> words = new ArrayList<>();
		for (int i = -1; i < subs.length() && words.size() < wordCount + 2; i++) {
			// The sub-category's words, then if too few its category's, then any.
			JSONObject sub = i < 0 ? null : subs.getJSONObject(i);
			JSONArray list = lists.optJSONArray(String.valueOf(sub == null ? subCategoryId : sub.optInt("id")));
			if (list != null && (sub == null || sub.optInt("category_id") == categoryId || words.isEmpty()))
				for (int j = 0; j < list.length(); j++)
					words.add(list.getString(j).toUpperCase());
		}
		WSSPuzzle puzzle = null;
		for (int i = 0; i < 20 && puzzle == null; i++) {
			WSSPuzzle p = new WSSPuzzle(rows, cols);
			if (p.generateForWordCount(wordCount, new ArrayList<>(new LinkedHashSet<>(words))))
				puzzle = p;
		}
		if (puzzle == null)
			return null;
		StringBuilder grid = new StringBuilder();
		for (int r = 0; r < rows; r++)
			for (int c = 0; c < cols; c++)
				grid.append(puzzle.grid.getCharAtGridPosition(Utils.WSSMakeGridPosition(r, c)));
		// As the app does offline: pro hides every word (2), hard one word (2), medium shows one word's first letter (1).
		int special = random.nextInt(puzzle.words.size());
		JSONArray list = new JSONArray();
		for (int i = 0; i < puzzle.words.size(); i++) {
			WSSWord w = puzzle.words.get(i);
			int mode = difficulty.equals("pro") || (difficulty.equals("hard") && i == special) ? 2 : difficulty.equals("medium") && i == special ? 1 : 0;
			long location = w.startPosition.row + (w.startPosition.column << 8) + (w.endPosition.row << 16) + (w.endPosition.column << 24);
			list.put(json("l", location, "d", mode, "ci", "", "ct", ""));
		}
		return json("meta", json("difficulty", difficulty, "category_id", categoryId, "sub_category_id", subCategoryId, "language", "EN"),
				"grid", grid.toString(), "size", rows | (cols << 8), "version", 1, "words", list);
	}

	// ---------------------------------------------------------------- helpers

	static long now() {
		return System.currentTimeMillis() / 1000;
	}

	static JSONObject json(Object... keyValues) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i + 1 < keyValues.length; i += 2)
			o.put((String) keyValues[i], keyValues[i + 1]);
		return o;
	}

	/** Hex md5, zero-padded to 32 digits, as Statics.md5 makes it. */
	static String md5(String text) throws Exception {
		String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())).toString(16);
		while (hex.length() < 32)
			hex = "0" + hex;
		return hex;
	}
}
