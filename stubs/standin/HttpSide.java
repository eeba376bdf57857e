// Stands in for the game's server, HTTP side: answers every path Api.HTTPApi and Api.RequestPostUpload call, in the JSON shapes the app's DataModel classes read; e-mails are printed, not sent.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.GameServer.User;

import static standin.GameServer.json;

class HttpSide implements HttpHandler {
	private static final int PAGE = 20;
	private static final String SALT = ":PUZZLE_SALT_PLACEHOLDER";
	private final GameServer s;
	private final HttpServer server;

	HttpSide(GameServer s, int port) throws IOException {
		this.s = s;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this);
	}

	void start() {
		server.start();
	}

	void stop() {
		server.stop(0);
	}

	int port() {
		return server.getAddress().getPort();
	}

	@Override
	public void handle(HttpExchange x) throws IOException {
		Object reply;
		try {
			Map<String, String> q = form(x.getRequestURI().getRawQuery());
			byte[] in = x.getRequestBody().readAllBytes();
			String type = String.valueOf(x.getRequestHeaders().getFirst("Content-Type"));
			Map<String, byte[]> files = new HashMap<>();
			if (type.startsWith("multipart/form-data"))
				files = multipart(in, type.substring(type.indexOf("boundary=") + 9), q);
			else if (x.getRequestMethod().equals("POST"))
				q.putAll(form(new String(in, StandardCharsets.UTF_8).trim()));
			String[] p = x.getRequestURI().getRawPath().substring(1).split("/");
			synchronized (s) {
				reply = route(p, q, files);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			reply = ex;
		}
		byte[] body = reply instanceof byte[] ? (byte[]) reply : String.valueOf(reply).getBytes(StandardCharsets.UTF_8);
		x.getResponseHeaders().set("Content-Type", reply instanceof byte[] ? "image/png" : "application/json; charset=utf-8");
		x.sendResponseHeaders(reply == null ? 404 : reply instanceof Exception ? 500 : 200, body.length);
		OutputStream out = x.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object route(String[] p, Map<String, String> q, Map<String, byte[]> files) throws Exception {
		User u;
		switch (p[0]) {
			case "parameters":
				return s.params();
			case "register_device":
				return json("device", q.getOrDefault("device_id", "").length() > 5 ? q.get("device_id") : s.newId("d"));
			case "v":
				return json("status", older(q.getOrDefault("v", ""), System.getProperty("standin.latest_version", "")) ? "update" : "ok");
			case "total_users":
				return json("data", json("total_users", s.users.size()));
			case "pre_guest_register": {
				String id = s.newId("g");
				s.pendingGuests.add(id);
				return json("id", id);
			}
			case "guest_register": {
				String id = q.getOrDefault("id", ""), name = q.getOrDefault("name", "").trim();
				if (!s.pendingGuests.contains(id) || !id.equals(q.get("token")))
					return json("error", "unknown_guest");
				if (name.length() < 2 || name.length() > 50)
					return json("error", "invalid_name");
				s.pendingGuests.remove(id);
				u = s.newUser(name, q.get("country"));
				u.guestId = id;
				return json("data", json("id", id, "access_code", u.accessCode));
			}
			case "register":
				return register(q);
			case "me":
				u = s.user(p[1]);
				if (u == null || !q.getOrDefault("sk", "").equals(u.sessionKey))
					return json("error", "unauthorized");
				return tab(u, p.length > 2 ? p[2] : "", page(q), u);
			case "players": {
				u = s.user(p[1]);
				User viewer = s.user(q.get(q.containsKey("viewer_id") ? "viewer_id" : "user_id"));
				if (viewer != null && !q.getOrDefault("sk", "").equals(viewer.sessionKey))
					viewer = null;
				if (u == null)
					return json("error", "not_found");
				if (p.length > 2 && p[2].equals("head_to_head"))
					return headToHead(u, s.user(q.get("opponent_id")));
				return tab(u, p.length > 2 ? p[2] : "", page(q), viewer);
			}
			case "community":
				return community(q);
			case "search":
			case "search_chat": {
				String text = q.getOrDefault("q", "").toLowerCase();
				List<User> found = new ArrayList<>();
				for (User f : s.users.values())
					if (!f.isHidden && !f.id.equals(q.get("player_id")) && f.name.toLowerCase().contains(text))
						found.add(f);
				return infos(found, page(q));
			}
			case "leaderboards":
				return leaderboard(q);
			case "matches":
				if (s.live.report(p[1]) != null)
					return s.live.report(p[1]);
				if (p.length > 2 && p[2].equals("report"))
					return s.duels.report(p[1]);
				for (JSONObject m : s.matches)
					if (m.optString("id").equals(p[1]))
						return json("match", m);
				return null;
			case "update_avatar": {
				u = s.user(q.get("user_id"));
				if (u == null || !q.getOrDefault("sk", "").equals(u.sessionKey) || !files.containsKey("avatar"))
					return json("error", "unauthorized");
				String name = u.id + "-" + (s.uploads.size() + 1) + ".jpg";
				s.uploads.put(name, files.get("avatar"));
				u.avatarUrl = s.base() + "uploads/" + name;
				return json("avatar_url", u.avatarUrl);
			}
			case "uploads":
				return s.uploads.get(p[1]);
			case "avatars":
				if (p.length > 1)
					return picture(p[1]);
				JSONArray list = new JSONArray();
				for (String a : GameServer.AVATARS)
					list.put(json("name", a, "url", s.avatarUrl(a)));
				return json("data", list);
			case "categories":
			case "iap":
				return picture(p[p.length - 1]);
			case "iap_products":
				return s.shop.products();
			case "check_email": {
				u = byEmail(q);
				if (u == null)
					return json("state", "new_user");
				return u.verified ? json("state", "existing_user", "data", json("email", u.email))
						: json("state", "pre_user", "data", json("email", u.email, "access_code", u.accessCode));
			}
			case "pre_register": {
				u = byEmail(q);
				if (u != null && u.verified)
					return json("error", "existing_user");
				if (u == null) {
					u = s.newUser(q.getOrDefault("name", "").trim(), "");
					u.email = q.get("email");
				}
				mail(u, "verify your e-mail: " + s.base() + "verify_email?email=" + URLEncoder.encode(u.email, "UTF-8") + "&access_code=" + u.accessCode);
				return json("state", "pre_user", "data", json("email", u.email, "access_code", u.accessCode));
			}
			case "check_verify":
				u = byEmail(q);
				return u == null ? json("error", "not_found") : u.verified ? json() : json("error", "not_verified");
			case "resend_email":
				u = byEmail(q);
				if (u == null || u.verified)
					return json("error", u == null ? "not_found" : "existing_user");
				mail(u, "verify your e-mail: " + s.base() + "verify_email?email=" + URLEncoder.encode(u.email, "UTF-8") + "&access_code=" + u.accessCode);
				return json();
			case "send_access_code":
				u = byEmail(q);
				if (u == null)
					return json("error", "not_found");
				mail(u, "your access code is " + u.accessCode);
				return json();
			case "verify_email":
				// What the link in the verification e-mail stands for.
				u = byEmail(q);
				if (u == null || !u.accessCode.equals(q.get("access_code")))
					return json("error", "wrong_code");
				u.verified = true;
				return json();
			case "solo_puzzle_data":
				return soloPuzzle(q);
			case "challenge_lobby":
				return s.challenges.lobby();
			case "challenges":
				return s.challenges.ranking(p[1]);
		}
		return null;
	}

	/** register/: a Facebook or Google sign-up (or sign-in) with the profile the app sends. */
	private Object register(Map<String, String> q) throws Exception {
		JSONObject profile = new JSONObject(q.getOrDefault("profile", "{}"));
		String method = q.getOrDefault("method", ""), socialId = profile.optString("id");
		if (socialId.isEmpty() || !(method.equals("fb") || method.equals("googlep")))
			return json("error", "invalid_profile");
		User u = s.find(f -> socialId.equals(method.equals("fb") ? f.fbId : f.googleId));
		boolean isNew = u == null;
		if (isNew) {
			String name = (profile.optString("first_name") + " " + profile.optString("last_name")).trim();
			String locale = profile.optString("locale");
			u = s.newUser(name.isEmpty() ? "Player" : name, profile.optString("country", locale.contains("_") ? locale.substring(locale.indexOf('_') + 1) : ""));
			u.gender = profile.optString("gender");
			if (method.equals("fb"))
				u.fbId = socialId;
			else
				u.googleId = socialId;
		}
		u.token = q.get("access_token");
		return json("data", isNew ? "new" : "existing");
	}

	/** A player's profile (no tab) or one of its tabs. */
	private Object tab(User u, String tab, int page, User viewer) throws Exception {
		switch (tab) {
			case "":
				return s.info(u);
			case "game_stats":
				return json("game_stats", s.gameStats(u));
			case "rankings": {
				List<User> all = new ArrayList<>(s.users.values());
				all.sort(Comparator.comparingLong((User f) -> f.xp).reversed());
				return infos(all, page);
			}
			case "following":
			case "followers": {
				List<User> list = new ArrayList<>();
				for (User f : s.users.values())
					if (tab.equals("following") ? u.following.contains(f.id) : f.following.contains(u.id))
						list.add(f);
				return infos(list, page);
			}
			case "matches": {
				JSONArray list = new JSONArray();
				for (JSONObject m : s.matches)
					if (m.optString("status").equals("ended") && GameServer.involves(m, u.id, "p1_info", "p2_info"))
						list.put(m);
				return pageOf(list, page);
			}
			case "opponents": {
				Map<String, JSONObject> byOpponent = new HashMap<>();
				for (JSONObject m : s.matches) {
					if (!m.optString("status").equals("ended") || !GameServer.involves(m, u.id, "p1_info", "p2_info"))
						continue;
					boolean first = GameServer.involves(m, u.id, "p1_info");
					User o = s.user(m.getJSONObject(first ? "p2_info" : "p1_info").optString("id"));
					if (o == null)
						continue;
					JSONObject row = byOpponent.containsKey(o.id) ? byOpponent.get(o.id) : json("opponent_info", s.info(o), "total_won", 0, "total_lost", 0);
					long mine = m.optLong(first ? "p1_score" : "p2_score"), theirs = m.optLong(first ? "p2_score" : "p1_score");
					if (mine != theirs)
						row.put(mine > theirs ? "total_won" : "total_lost", row.optLong(mine > theirs ? "total_won" : "total_lost") + 1);
					row.put("best_match_score", Math.max(row.optLong("best_match_score"), mine));
					row.put("updated_at", Math.max(row.optLong("updated_at"), m.optLong("updated_at")));
					byOpponent.put(o.id, row);
				}
				return pageOf(new JSONArray(byOpponent.values()), page);
			}
			case "challenges":
				return json("player_challenges", s.challenges.mine(u));
		}
		return null;
	}

	private Object headToHead(User u, User o) throws Exception {
		if (o == null)
			return json("error", "not_found");
		JSONArray list = new JSONArray();
		long won = 0, lost = 0, best = 0, opponentBest = 0;
		for (JSONObject m : s.matches)
			if (m.optString("status").equals("ended") && GameServer.involves(m, u.id, "p1_info", "p2_info") && GameServer.involves(m, o.id, "p1_info", "p2_info")) {
				list.put(m);
				boolean first = GameServer.involves(m, u.id, "p1_info");
				long mine = m.optLong(first ? "p1_score" : "p2_score"), theirs = m.optLong(first ? "p2_score" : "p1_score");
				if (mine > theirs)
					won++;
				else if (mine < theirs)
					lost++;
				best = Math.max(best, mine);
				opponentBest = Math.max(opponentBest, theirs);
			}
		return json("head_to_head", json("matches", list, "first_player", u.id, "player", json("total_won", won, "total_lost", lost, "xp", u.xp, "balance", u.coins, "best_match_score", best),
				"opponent", json("total_won", lost, "total_lost", won, "xp", o.xp, "balance", o.coins, "best_match_score", opponentBest)), "player_info", s.info(u), "opponent_info", s.info(o));
	}

	// CommunityFilterActivity's bucket ids 1..5 ("0-5", "6-10", "11-50", "51-100", "100+"; xp "0-20" .. "5k+") as lowest values, and its sort ids.
	private static final long[] WIN_BUCKETS = {0, 6, 11, 51, 101}, XP_BUCKETS = {0, 21, 251, 1001, 5001};
	private static final Map<String, String> SORTS = Map.of("login", "last_seen_at", "win", "total_won", "xp", "xp");

	private static boolean inBucket(long value, String id, long[] lows) {
		int i = id == null ? 0 : Integer.parseInt(id);
		return i < 1 || i > lows.length || (value >= lows[i - 1] && (i == lows.length || value < lows[i]));
	}

	/** community: players matching the filters (country, gender, online, wins, xp; sort/order), or only the given Facebook friends. */
	private Object community(Map<String, String> q) throws Exception {
		JSONArray friends = q.containsKey("friends") ? new JSONArray(q.get("friends")) : null;
		List<JSONObject> list = new ArrayList<>();
		for (User f : s.users.values()) {
			JSONObject info = s.info(f);
			if (f.isHidden || (friends != null && !friends.toString().contains("\"" + f.fbId + "\""))
					|| !q.getOrDefault("country", f.country).equals(f.country) || !q.getOrDefault("gender", f.gender).equals(f.gender)
					|| (q.containsKey("online") && !info.optBoolean("online")) || !inBucket(f.won, q.get("wins"), WIN_BUCKETS)
					|| !inBucket(f.xp, q.get("xp"), XP_BUCKETS))
				continue;
			list.add(info);
		}
		String sort = SORTS.getOrDefault(q.getOrDefault("sort", "login"), "last_seen_at");
		list.sort(Comparator.comparingLong((JSONObject o) -> o.optLong(sort)));
		if (!q.getOrDefault("order", "desc").startsWith("asc"))
			java.util.Collections.reverse(list);
		return pageOf(new JSONArray(list), page(q));
	}

	private Object leaderboard(Map<String, String> q) throws Exception {
		String type = q.getOrDefault("type", "xp"), country = q.getOrDefault("country", "global");
		String key = type.equals("match_score") ? "best_match_score" : type.equals("match_xp") ? "duel_xp" : type;
		User me = s.user(q.get("player_id"));
		List<JSONObject> rows = new ArrayList<>();
		for (User f : s.users.values()) {
			boolean opponent = me != null && (f == me || s.matches.stream().anyMatch(m -> GameServer.involves(m, me.id, "p1_info", "p2_info") && GameServer.involves(m, f.id, "p1_info", "p2_info")));
			if (country.equals("global") || (country.equals("opponents") ? opponent : country.equals(f.country))) {
				JSONObject info = s.info(f);
				rows.add(json("id", f.id, "username", f.name, "avatar_url", f.avatarUrl, "country", f.country, "online", info.optBoolean("online"),
						"last_seen_at", f.lastSeen, "type", 0, "value", info.optLong(key)));
			}
		}
		rows.sort(Comparator.comparingLong((JSONObject o) -> o.optLong("value")).reversed());
		for (int i = 0; i < rows.size(); i++)
			rows.get(i).put("rank", i + 1);
		return pageOf(new JSONArray(rows), page(q));
	}

	/** solo_puzzle_data: without a key, a new key; with md5(key + salt) of a key given out, the puzzle (WSSGameManager's exchange). */
	private Object soloPuzzle(Map<String, String> q) throws Exception {
		if (!q.containsKey("key")) {
			String key = GameServer.md5(s.newId("k"));
			s.puzzleKeys.add(key);
			return json("key", key);
		}
		String given = null;
		for (String k : s.puzzleKeys)
			if (GameServer.md5(k + SALT).equals(q.get("key")))
				given = k;
		if (given == null)
			return json("error", "invalid_key");
		s.puzzleKeys.remove(given);
		JSONObject puzzle = s.puzzle(Integer.parseInt(q.getOrDefault("category", "0")), Integer.parseInt(q.getOrDefault("sub_category", "0")), q.getOrDefault("difficulty", "easy"));
		return puzzle == null ? json("error", "no_puzzle") : new JSONArray().put(puzzle);
	}

	private JSONArray infos(List<User> list, int page) throws Exception {
		JSONArray a = new JSONArray();
		for (User f : list)
			a.put(s.info(f));
		return pageOf(a, page);
	}

	private static JSONArray pageOf(JSONArray all, int page) throws Exception {
		JSONArray a = new JSONArray();
		for (int i = page * PAGE; i < all.length() && i < (page + 1) * PAGE; i++)
			a.put(all.get(i));
		return a;
	}

	/** Whether version a (as "1.0.4") is older than b, number by number; without b no version is. */
	private static boolean older(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0)
				return d < 0;
		}
		return false;
	}

	private static int number(String[] parts, int i) {
		return i < parts.length && parts[i].matches("\\d{1,9}") ? Integer.parseInt(parts[i]) : 0;
	}

	private static int page(Map<String, String> q) {
		return Math.max(0, Integer.parseInt(q.getOrDefault("page", "0")));
	}

	private User byEmail(Map<String, String> q) {
		String email = q.getOrDefault("email", "");
		return s.find(f -> email.equalsIgnoreCase(f.email));
	}

	private void mail(User u, String text) {
		System.out.println("[mail to " + u.email + "] " + text);
	}

	/** A plain placeholder picture: one solid square whose colour follows the name. */
	private static byte[] picture(String name) throws IOException {
		BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((name.hashCode() & 0xFF) / 256f, 0.45f, 0.85f);
		for (int x = 0; x < 64; x++)
			for (int y = 0; y < 64; y++)
				img.setRGB(x, y, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}

	static Map<String, String> form(String raw) {
		Map<String, String> map = new HashMap<>();
		if (raw != null && !raw.isEmpty())
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && eq < pair.length() - 1)
					map.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			}
		return map;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (IllegalArgumentException ex) {
			return s;
		}
	}

	/** The parts of a multipart/form-data body: text fields into `fields`, every part's bytes returned by name. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary, Map<String, String> fields) {
		Map<String, byte[]> parts = new HashMap<>();
		for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary.replace("\"", "")))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part);
			if (head < 0 || !name.find() || name.start() > head)
				continue;
			String content = part.substring(head + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
			if (!part.substring(0, head).contains("filename="))
				fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
		}
		return parts;
	}
}
