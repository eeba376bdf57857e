// Stands in for the game server's chat: sessions and messages between two players, held in memory, with the refusal codes ChatDetailViewModel explains.
package standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import standin.GameServer.User;

import static standin.GameServer.json;
import static standin.GameServer.now;

class Chats {
	// MSMyChatsViewModel takes a page of 25 sessions as "more pages"; a message page is the screen's 20 rows.
	static final int SESSION_PAGE = 25, MESSAGE_PAGE = 20;
	// The codes of DPChatSessionInfoNotification's "error" and of DPChatMessageCantSendNotification.
	static final int GENERAL = 0, DOES_NOT_CHAT = 1, NOT_FOUND = 2, BLOCKED_BY_PARTICIPANT = 3, SENDER_CHAT_OFF = 5, REPLY_NEEDED = 6, GUEST = 7;

	interface Reply {
		void send(String name, Object data) throws Exception;
	}

	/** The messages between two players (ChatMessage JSON, oldest first) and what each of them has read or deleted. */
	static class Session {
		final String a, b;
		final List<JSONObject> messages = new ArrayList<>();
		final Map<String, String> lastRead = new HashMap<>();
		// How many of the first messages a player has deleted from their own view.
		final Map<String, Integer> deleted = new HashMap<>();
		// The server's count of messages when the last one here was sent, to order sessions sent within the same second.
		long lastSent;

		Session(String a, String b) {
			this.a = a;
			this.b = b;
		}

		List<JSONObject> visibleTo(String userId) {
			return messages.subList(deleted.getOrDefault(userId, 0), messages.size());
		}
	}

	private final GameServer s;
	private final SocketSide socket;
	private final Map<String, Session> sessions = new LinkedHashMap<>();
	private long sent;

	Chats(GameServer s, SocketSide socket) {
		this.s = s;
		this.socket = socket;
	}

	void handle(User me, String cmd, JSONObject c, Reply reply) throws Exception {
		User them = s.user(c.optString(cmd.equals("sendChatMessage") ? "to_id" : "participant_id", null));
		switch (cmd) {
			case "getChatSessions":
				reply.send("DPChatSessionsNotification", sessionsOf(me, c.has("before") ? c.optLong("before") : Long.MAX_VALUE));
				break;
			case "getChatSessionMessages":
				reply.send("DPChatSessionMessagesNotification", them == null ? new JSONArray() : page(me, them, c.optString("before_id", null)));
				break;
			case "getChatSessionInfo": {
				int refusal = refusal(me, them);
				if (refusal >= 0)
					reply.send("DPChatSessionInfoNotification", json("can_chat", "error", "reason", refusal));
				else
					reply.send("DPChatSessionInfoNotification", json("can_chat", "ok",
							"reason", session(me, them).messages.isEmpty() ? "new_session" : waitsForReply(me, them) ? "reply_to_continue" : "continue"));
				break;
			}
			case "sendChatMessage": {
				int refusal = refusal(me, them);
				if (refusal < 0 && waitsForReply(me, them))
					refusal = REPLY_NEEDED;
				if (refusal >= 0) {
					reply.send("DPChatMessageCantSendNotification", refusal);
					break;
				}
				JSONObject m = json("id", s.newId("m"), "from_id", me.id, "to_id", them.id, "body", c.optString("body"), "created_at", now());
				Session session = session(me, them);
				session.messages.add(m);
				session.lastSent = ++sent;
				session.lastRead.put(me.id, m.getString("id"));
				reply.send("DPChatMessageSentNotification", m);
				socket.push(them.id, "DPChatMessageReceivedNotification", m);
				break;
			}
			case "setLastReadChatMessageId":
				if (them != null)
					session(me, them).lastRead.put(me.id, c.optString("message_id"));
				reply.send("DPChatMessageSetReadNotification", null);
				break;
			case "deleteChats":
				if (them != null)
					session(me, them).deleted.put(me.id, session(me, them).messages.size());
				reply.send("DPChatMessageDeleteNotification", null);
				break;
		}
	}

	/** The code that stops me chatting with them, or -1. */
	private int refusal(User me, User them) {
		if (them == null || them == me)
			return NOT_FOUND;
		if (me.guestId != null && me.email == null && me.fbId == null && me.googleId == null)
			return GUEST;
		if (them.blocked.contains(me.id))
			return BLOCKED_BY_PARTICIPANT;
		if (me.blocked.contains(them.id))
			return GENERAL;
		if (me.chatConfig == 0)
			return SENDER_CHAT_OFF;
		if (them.chatConfig == 0)
			return DOES_NOT_CHAT;
		return -1;
	}

	/** True when I opened the session and they have not answered yet: one message until they reply. */
	private boolean waitsForReply(User me, User them) {
		List<JSONObject> messages = session(me, them).messages;
		if (messages.isEmpty())
			return false;
		for (JSONObject m : messages)
			if (m.optString("from_id").equals(them.id))
				return false;
		return true;
	}

	private Session session(User a, User b) {
		String key = a.id.compareTo(b.id) < 0 ? a.id + "|" + b.id : b.id + "|" + a.id;
		return sessions.computeIfAbsent(key, k -> new Session(a.id, b.id));
	}

	/** The ChatSession JSON of my sessions whose last message is older than `before`, the newest first, one page. */
	private JSONArray sessionsOf(User me, long before) throws Exception {
		List<Session> mine = new ArrayList<>();
		for (Session x : sessions.values()) {
			List<JSONObject> visible = x.visibleTo(me.id);
			if ((me.id.equals(x.a) || me.id.equals(x.b)) && !visible.isEmpty() && visible.get(visible.size() - 1).getLong("created_at") < before)
				mine.add(x);
		}
		mine.sort((a, b) -> Long.compare(b.lastSent, a.lastSent));
		JSONArray page = new JSONArray();
		for (int i = 0; i < mine.size() && i < SESSION_PAGE; i++) {
			Session x = mine.get(i);
			List<JSONObject> visible = x.visibleTo(me.id);
			page.put(json("participant_info", s.info(s.user(me.id.equals(x.a) ? x.b : x.a)), "last_msg", visible.get(visible.size() - 1),
					"first_msg_id", visible.get(0).getString("id"), "last_read_msg_id", x.lastRead.getOrDefault(me.id, "")));
		}
		return page;
	}

	/** A page of the messages I see with them, newest first: the latest, or those before the message beforeId. */
	private JSONArray page(User me, User them, String beforeId) {
		List<JSONObject> visible = session(me, them).visibleTo(me.id);
		int end = visible.size();
		if (beforeId != null) {
			end = 0;
			for (int i = 0; i < visible.size(); i++)
				if (visible.get(i).optString("id").equals(beforeId))
					end = i;
		}
		JSONArray page = new JSONArray();
		for (int i = end - 1; i >= 0 && i >= end - MESSAGE_PAGE; i--)
			page.put(visible.get(i));
		return page;
	}
}
