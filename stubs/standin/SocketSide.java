// Stands in for the game's server, socket side: answers the commands Api.WSApi sends ({"cmd": name, ...}) with {"notification": name, "data": ...} messages to the connected users they concern.
package standin;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;
import org.json.JSONArray;
import org.json.JSONObject;

import standin.GameServer.User;

import static standin.GameServer.json;
import static standin.GameServer.now;

/**
 * Runs a WebSocket server on the loopback address that parses each message as JSON and dispatches
 * its "cmd", with every message and close handled while holding the GameServer's lock, the same
 * lock Live's timers take. A successful login stores the user id as the connection's attachment
 * and detaches any other connection of that user, telling it to disconnect; commands other than
 * the four logins are dropped when the connection has no known user. The remaining commands are
 * answered here or passed to the shop, live games, challenges, chats or duels. A closing
 * connection records lastSeen and starts Live's leave timer.
 */
class SocketSide extends WebSocketServer {
	private final GameServer s;
	private final Chats chats;
	private final CountDownLatch started = new CountDownLatch(1);
	// Java-WebSocket's selector can lose a write demand: a message queued while it ends writing the ones before stays
	// queued, as it then sets the connection back to read only. Every 50 ms a connection still holding data writes again.
	private final ScheduledExecutorService flusher = Executors.newSingleThreadScheduledExecutor(r -> {
		Thread t = new Thread(r, "socket flusher");
		t.setDaemon(true);
		return t;
	});
	private Exception startError;

	SocketSide(GameServer s, int port) {
		super(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		this.s = s;
		chats = new Chats(s, this);
		setReuseAddr(true);
		setDaemon(true);
	}

	void startAndWait() throws Exception {
		start();
		if (!started.await(10, TimeUnit.SECONDS) || startError != null)
			throw new IllegalStateException("socket side did not start", startError);
	}

	void stopQuietly() {
		flusher.shutdownNow();
		try {
			stop(1000);
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	public void onStart() {
		flusher.scheduleWithFixedDelay(() -> {
			for (WebSocket c : getConnections())
				try {
					if (c.hasBufferedData())
						onWriteDemand(c);
				} catch (RuntimeException ex) {
					// closed meanwhile
				}
		}, 50, 50, TimeUnit.MILLISECONDS);
		started.countDown();
	}

	@Override
	public void onOpen(WebSocket conn, ClientHandshake handshake) {
	}

	@Override
	public void onClose(WebSocket conn, int code, String reason, boolean remote) {
		synchronized (s) {
			User u = s.user(conn.getAttachment());
			if (u != null) {
				u.lastSeen = now();
				s.live.left(u);
			}
		}
	}

	@Override
	public void onError(WebSocket conn, Exception ex) {
		ex.printStackTrace();
		if (conn == null) {
			startError = ex;
			started.countDown();
		}
	}

	@Override
	public void onMessage(WebSocket conn, String message) {
		synchronized (s) {
			try {
				JSONObject c = new JSONObject(message);
				handle(conn, c.optString("cmd"), c);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	}

	boolean isOnline(String userId) {
		for (WebSocket c : getConnections())
			if (userId.equals(c.getAttachment()))
				return true;
		return false;
	}

	/** Sends a notification to every connection of the user. */
	void push(String userId, String name, Object data) throws Exception {
		for (WebSocket c : getConnections())
			if (userId.equals(c.getAttachment()))
				send(c, name, data);
	}

	private static void send(WebSocket conn, String name, Object data) throws Exception {
		conn.send(json("notification", name, "data", data == null ? JSONObject.NULL : data).toString());
	}

	private void handle(WebSocket conn, String cmd, JSONObject c) throws Exception {
		switch (cmd) {
			case "loginWithEmail":
				login(conn, s.find(u -> c.optString("email").equalsIgnoreCase(u.email) && c.optString("access_code").equals(u.accessCode)));
				return;
			case "loginAsGuest":
				login(conn, s.find(u -> c.optString("guest_id").equals(u.guestId) && c.optString("access_code").equals(u.accessCode)));
				return;
			case "loginWithFbId":
				login(conn, s.find(u -> c.optString("fb_id").equals(u.fbId) && c.optString("access_token").equals(u.token)));
				return;
			case "loginWithGoogle":
				login(conn, s.find(u -> c.optString("google_id").equals(u.googleId) && c.optString("access_token").equals(u.token)));
				return;
		}
		User me = s.user(conn.getAttachment());
		if (me == null)
			return;
		User them = s.user(c.optString("player_id", null));
		switch (cmd) {
			case "getMyProfile":
				send(conn, "DPMyProfileNotification", s.myProfile(me));
				break;
			case "claimDailyBonus":
				if (now() - me.dailyBonusAt > 24 * 3600) {
					me.dailyBonusAt = now();
					me.spins += GameServer.DAILY_SPINS;
					send(conn, "DPDailyClaimBonus", GameServer.DAILY_SPINS);
					send(conn, "DPMyProfileNotification", s.myProfile(me));
				}
				break;
			case "sendSoloHighScores": {
				JSONArray stats = c.optJSONArray("stats");
				for (int i = 0; stats != null && i < stats.length(); i++) {
					JSONObject item = stats.getJSONObject(i), old = me.soloStats.get(item.optString("type") + ":" + item.optString("sub_type"));
					if (old != null)
						for (String k : new String[]{"total_count", "won_count", "best_score"})
							item.put(k, Math.max(item.optInt(k), old.optInt(k)));
					me.soloStats.put(item.optString("type") + ":" + item.optString("sub_type"), item);
				}
				break;
			}
			case "getAnnouncements":
				send(conn, "Announcements", new JSONArray(me.announcements));
				break;
			case "markAnnouncement":
				for (JSONObject a : me.announcements)
					if (a.optString("id").equals(c.optString("id")))
						a.put("is_acted", true);
				break;
			case "updateProfile": {
				String name = c.optString("name").trim();
				if (name.length() < 2 || name.length() > 50) {
					send(conn, "DPSettingsChangeError", "The name must have 2 to 50 characters.");
					break;
				}
				me.name = name;
				me.gender = c.optString("gender");
				me.country = c.optString("country");
				me.about = c.optString("about");
				send(conn, "DPSettingsProfileChanged", s.account(me));
				break;
			}
			case "setPrivateStatus":
				me.isPrivate = c.optBoolean("status");
				send(conn, "DPSettingsPrivateStatusChanged", me.isPrivate);
				break;
			case "setHiddenStatus":
				me.isHidden = c.optBoolean("status");
				send(conn, "DPSettingsHiddenStatusChanged", me.isHidden);
				break;
			case "setChatConfig":
				me.chatConfig = c.optInt("config");
				send(conn, "DPSettingsChatConfigChanged", me.chatConfig);
				break;
			case "setSnooze":
				me.snoozeUntil = c.optInt("hours") > 0 ? now() + c.optInt("hours") * 3600L : 0;
				send(conn, "DPSettingsSnoozed", me.snoozeUntil);
				break;
			case "setInvitationLimits":
				me.minInvitationAmount = c.optInt("min");
				me.maxInvitationAmount = c.optInt("max");
				send(conn, "DPSettingsInvitationLimitsChanged", new JSONArray().put(me.minInvitationAmount).put(me.maxInvitationAmount));
				break;
			case "setAvatar":
				if (GameServer.AVATARS.contains(c.optString("name"))) {
					me.avatarUrl = s.avatarUrl(c.optString("name"));
					send(conn, "DPAvatarChangedNotification", json("name", c.optString("name"), "url", me.avatarUrl));
				} else
					send(conn, "DPAvatarError", null);
				break;
			case "setProfilePhoteAgain":
				// Back to the Facebook photo, which the app shows itself.
				me.avatarUrl = "";
				break;
			case "follow":
			case "unfollow":
				if (them == null || them == me)
					break;
				if (cmd.equals("unfollow"))
					me.following.remove(them.id);
				else if (me.following.add(them.id)) {
					them.announcements.add(json("id", s.newId("a"), "created_at", now(), "is_acted", false, "is_sticky", false, "type", 1,
							"title", "New follower", "text", me.name + " follows you.", "icon", me.avatarUrl, "action", "profile", "action_params", s.info(me)));
					push(them.id, "DPMyProfileNotification", s.myProfile(them));
				}
				send(conn, cmd.equals("follow") ? "DPFollowNotification" : "DPUnfollowNotification ", json("user_id", them.id, "followed_count", me.following.size()));
				break;
			case "report":
				if (them == null)
					send(conn, "DPReportErrorNotification", "This player was not found.");
				else {
					s.reports.add(json("from", me.id, "player_id", them.id, "reason", c.optInt("reason"), "at", now()));
					send(conn, "DPReportSuccessNotification", "Thank you, your report was received.");
				}
				break;
			case "blockUser":
			case "unblockUser":
				if (them == null || them == me)
					break;
				if (cmd.equals("blockUser"))
					me.blocked.add(them.id);
				else
					me.blocked.remove(them.id);
				send(conn, cmd.equals("blockUser") ? "DPBlockUserNotification" : "DPUnblockUserNotification", json("user_id", them.id, "blocked_count", me.blocked.size()));
				break;
			case "guestCanTransform": {
				String id = c.optString("social_id");
				boolean fb = c.optString("type").equals("fb");
				boolean ok = me.guestId != null && s.find(u -> id.equals(fb ? u.fbId : u.googleId)) == null;
				send(conn, ok ? "DPGuestCanTransform" : "DPGuestCanTransformError", null);
				break;
			}
			case "guestTransformToFb":
			case "guestTransformToGoogle": {
				boolean fb = cmd.equals("guestTransformToFb");
				JSONObject profile = c.optJSONObject("me") == null ? new JSONObject() : c.optJSONObject("me");
				String id = fb ? c.optString("fb_id") : profile.optString("id");
				String done = fb ? "DPGuestTransformedToFacebook" : "DPGuestTransformedToGoogle";
				if (me.guestId == null || id.isEmpty() || s.find(u -> id.equals(fb ? u.fbId : u.googleId)) != null) {
					send(conn, done + "Error", null);
					break;
				}
				if (fb)
					me.fbId = id;
				else
					me.googleId = id;
				me.token = c.optString("token");
				send(conn, done, null);
				break;
			}
			case "addFbProfile": {
				String id = c.optJSONObject("me") == null ? "" : c.optJSONObject("me").optString("id");
				if (id.isEmpty() || s.find(u -> u != me && id.equals(u.fbId)) != null)
					break;
				me.fbId = id;
				me.fbBound = true;
				send(conn, "DPFbBindNotification", null);
				break;
			}
			case "flagGuestUnreferenced":
				me.unreferenced = true;
				break;
			case "getSpin":
			case "viewBanner2":
			case "purchase":
				s.shop.handle(me, cmd, c);
				break;
			case "getMyFriends": {
				// The Friends shape: the players with the Facebook ids the app sends, and the players the user follows.
				JSONArray fbIds = c.optJSONArray("fb_ids") == null ? new JSONArray() : c.optJSONArray("fb_ids"), fb = new JSONArray(), following = new JSONArray();
				for (User u : s.users.values())
					if (u != me && u.fbId != null && fbIds.toString().contains("\"" + u.fbId + "\""))
						fb.put(s.info(u));
				for (String id : me.following)
					following.put(s.info(s.user(id)));
				send(conn, "DPMyFriendsForMatchNotification", json("facebook_friends", fb, "following", following));
				break;
			}
			case "inviteSent": {
				// The parameters' fb_invite_coin_reward for each Facebook friend invited.
				JSONArray fbIds = c.optJSONArray("fb_ids");
				me.coins += (fbIds == null ? 0 : fbIds.length()) * s.params().optLong("fb_invite_coin_reward");
				send(conn, "DPMyProfileNotification", s.myProfile(me));
				break;
			}
			case "getMyMatches":
				send(conn, "DPMyMatchesNotification", s.matchesOf(me));
				break;
			case "getAvailableSubCategories":
				send(conn, "SoloCategoriesNotification", GameServer.idsPerDifficulty(false));
				break;
			case "getInvitableCategories":
				send(conn, "InvitableCategoriesNotification", GameServer.idsPerDifficulty(true));
				break;
			case "joinChallenge":
			case "getLoadChallengeRunData":
			case "challengePlay":
			case "useBoosterForChallengeId":
			case "getLoadChallengeRanking":
			case "disconnectFromChallenge":
				s.challenges.handle(me, cmd, c);
				break;
			case "findLiveMatch":
			case "stopFindingLiveMatch":
			case "getLiveMatchData":
			case "playLive":
			case "useBoosterLiveForMatchId":
				s.live.handle(me, cmd, c);
				break;
			case "useBoosterForSoloGameWithType":
				Solo.useBooster(this, me, c.optString("booster_type"));
				break;
			case "getChatSessions":
			case "getChatSessionMessages":
			case "getChatSessionInfo":
			case "sendChatMessage":
			case "setLastReadChatMessageId":
			case "deleteChats":
				chats.handle(me, cmd, c, (name, data) -> send(conn, name, data));
				break;
			default:
				if (!s.duels.handle(me, cmd, c))
					System.out.println("game server: no answer yet to " + cmd);
		}
	}

	/** Signs the connection in as u (a connection of u elsewhere is told to disconnect), or answers the login error. */
	private void login(WebSocket conn, User u) throws Exception {
		if (u == null) {
			send(conn, "DPLoggedInErrorNotification", "wrong_credentials");
			return;
		}
		for (WebSocket other : getConnections())
			if (other != conn && u.id.equals(other.getAttachment())) {
				other.setAttachment(null);
				send(other, "DPDisconnectCommandNotification", null);
			}
		if (u.email != null)
			u.verified = true;
		u.sessionKey = s.newId("s");
		u.lastSeen = now();
		conn.setAttachment(u.id);
		send(conn, "DPLoggedInNotification", json("user_id", u.id, "session_key", u.sessionKey, "server_time", now()));
	}
}
