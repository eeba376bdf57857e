// Stands in for the game's server, shop side: the spin wheel (getSpin), spins for a watched video (viewBanner2), the product list (iap_products) and purchases (purchase).
package standin;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.GameServer.User;

import static standin.GameServer.json;
import static standin.GameServer.now;

class Shop {
	// id, gems, spins, ad-free time as the app reads it (i = for ever, m = months, w = weeks, n = none) and its count
	private static final Object[][] PRODUCTS = {{"gems_100", 100, 1, "n", 0}, {"gems_500", 500, 5, "w", 1},
			{"gems_1200", 1200, 15, "m", 1}, {"spins_10", 0, 10, "n", 0}};
	private final GameServer s;
	private final Set<String> orders = new HashSet<>(), banners = new HashSet<>();

	Shop(GameServer s) {
		this.s = s;
	}

	/** The socket commands of the shop, answered to the user's connections. */
	void handle(User me, String cmd, JSONObject c) throws Exception {
		switch (cmd) {
			case "getSpin": {
				JSONObject spin = spin(me);
				if (spin != null)
					s.socket.push(me.id, "DPSpinNotification", spin);
				break;
			}
			case "viewBanner2":
				if (bannerViewed(me, c.optString("type"), c.optString("id")))
					s.socket.push(me.id, "DPMyProfileNotification", s.myProfile(me));
				break;
			case "purchase":
				if (purchase(me, c.optString("order_id"), c.optString("sku"))) {
					s.socket.push(me.id, "DPPurchaseApproved", new JSONArray().put(c.optString("order_id")).put(c.optString("sku")));
					s.socket.push(me.id, "DPPurchaseCompleteNotification", null);
				}
				break;
		}
	}

	/** iap_products: the products ({id, gems, spins, ad_free{type, value}}) and the shop's extras. */
	JSONObject products() throws Exception {
		JSONArray list = new JSONArray();
		for (Object[] p : PRODUCTS)
			list.put(json("id", p[0], "gems", p[1], "spins", p[2], "ad_free", json("type", p[3], "value", p[4])));
		return json("products", list, "extra", json("img_url_base", s.base() + "iap", "best_value", "gems_500", "most_popular", "gems_100"));
	}

	/** getSpin: takes one spin, rolls five faces (1-5), and credits the reward the parameters' spin table gives their hand; the SpinItem, or null with no spin left. */
	private JSONObject spin(User u) throws Exception {
		if (u.spins <= 0)
			return null;
		JSONArray slot = new JSONArray();
		int[] faces = new int[5], counts = new int[6];
		for (int i = 0; i < 5; i++) {
			faces[i] = 1 + s.random.nextInt(5);
			counts[faces[i]]++;
			slot.put(faces[i]);
		}
		Arrays.sort(counts);
		String hand = counts[5] == 5 ? "five_of_a_kind" : counts[5] == 4 ? "four_of_a_kind" : counts[5] == 3 ? (counts[4] == 2 ? "fullhouse" : "three_of_a_kind")
				: counts[5] == 2 ? (counts[4] == 2 ? "two_pairs" : "pair") : Arrays.equals(faces, new int[]{1, 2, 3, 4, 5}) ? "royal_flush" : "all_different";
		JSONArray table = s.params().getJSONArray("spin_rewards");
		JSONObject reward = json("type", "gem", "value", 0);
		for (int i = 0; i < table.length(); i++)
			if (table.getJSONObject(i).getString("hand").equals(hand))
				reward = table.getJSONObject(i).getJSONObject("reward");
		u.spins--;
		if (reward.getString("type").equals("spin"))
			u.spins += reward.getInt("value");
		else
			u.gem += reward.getLong("value");
		return json("hand", hand, "reward", reward, "slot", slot);
	}

	/**
	 * viewBanner2: a watched video. "other" (the spin screen's video) gives the parameters' video reward once per video
	 * timeout; "after_match" / "after_challenge" give once the reward for the difficulty of that match (ended, or a duel whose
	 * first turn, the player's, is over) or the room of that challenge.
	 * True when spins were credited.
	 */
	private boolean bannerViewed(User u, String type, String id) throws Exception {
		JSONObject rewards = s.params().getJSONObject("banner_view_spin_rewards");
		long spins = 0;
		if (type.equals("other")) {
			JSONObject video = rewards.getJSONObject("video");
			if (now() - u.lastBannerViewAt >= video.getLong("timeout")) {
				u.lastBannerViewAt = now();
				spins = video.getLong("reward");
			}
		} else if (type.equals("after_match")) {
			for (JSONObject m : s.matches)
				if (m.optString("id").equals(id) && GameServer.involves(m, u.id, "p1_info", "p2_info")
						&& (m.optString("status").equals("ended") || m.optInt("turn") == 2 && GameServer.involves(m, u.id, "p1_info")))
					spins = rewards.getJSONObject(type).optLong(m.optString("difficulty"));
		} else if (type.equals("after_challenge") && s.challenges.roomOfRun(id, u.id) != null)
			spins = rewards.getJSONObject(type).optLong(s.challenges.roomOfRun(id, u.id));
		if (spins <= 0 || (!type.equals("other") && !banners.add(u.id + ":" + type + ":" + id)))
			return false;
		u.spins += spins;
		return true;
	}

	/** purchase: credits the product's gems, spins and ad-free time once per order; false for an unknown product. */
	private boolean purchase(User u, String orderId, String sku) {
		for (Object[] p : PRODUCTS) {
			if (!p[0].equals(sku))
				continue;
			if (orders.add(orderId)) {
				u.gem += (Integer) p[1];
				u.spins += (Integer) p[2];
				long days = p[3].equals("m") ? 30 : p[3].equals("w") ? 7 : 0, count = (Integer) p[4];
				if (p[3].equals("i"))
					u.adsUntil = -1;
				else if (days > 0 && u.adsUntil >= 0)
					u.adsUntil = Math.max(now(), u.adsUntil) + days * count * 24 * 3600;
			}
			return true;
		}
		return false;
	}
}
