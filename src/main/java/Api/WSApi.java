/*
 * Client of the game server's real-time channel, over one WebSocket. Each call sends one JSON
 * command {"cmd": name, ...params}. Each server message {"notification": name, "data": ...} is
 * turned into the payload its observers cast to (PAYLOADS) and posted through MSSubscription on the
 * main thread. After the socket opens it logs in by MSUser.LoginType; a login reply sets
 * MSUser.UserId and SessionKey. It keeps Statics.IsReachable: true while the server answers, false
 * when it cannot be reached (it then retries every few seconds while the app is in the
 * foreground).
 */
package Api;

import DataModel.Account;
import DataModel.Announcements;
import DataModel.Automatch;
import DataModel.AvatarItem;
import DataModel.Block;
import DataModel.BoosterSoloEvent;
import DataModel.Challenge;
import DataModel.ChallengeOver;
import DataModel.ChallengeRanking;
import DataModel.ChallengeRun;
import DataModel.ChatMessage;
import DataModel.ChatSessionMessages;
import DataModel.ChatSessions;
import DataModel.Following;
import DataModel.Friends;
import DataModel.GameOverEvent;
import DataModel.Invitation;
import DataModel.JoinChallenge;
import DataModel.LoginInfo;
import DataModel.MSUser;
import DataModel.MatchData;
import DataModel.MatchHeader;
import DataModel.Matches;
import DataModel.MyPlayerInfo;
import DataModel.NextBoosterEvent;
import DataModel.NextMoveEvent;
import DataModel.NextTurnEvent;
import DataModel.PlayerGameInfo;
import DataModel.SoloSubCategories;
import DataModel.SpinItem;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import observer.MSObserver;
import observer.MSSubscription;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONArray;
import org.json.JSONObject;

import wordsearch.Statics;

/**
 * A single instance that observes "SystemBackgroundChecker" to follow foreground state; socket,
 * stopped and isOnForeGround are volatile because the WebSocket library calls back on its own
 * thread while public methods run on the callers' threads.
 */
public class WSApi implements MSObserver {

    /** Address of the real-time channel, beside Statics.HOST; the system property "wordsearch.ws_host" overrides it. */
    public static String WS_HOST = System.getProperty("wordsearch.ws_host", "wss://api.wordsearch-server.example:4432/");
    /**
     * Milliseconds between a lost connection and the next attempt, 5 seconds.
     */
    private static final long RETRY_MS = 5000;

    /**
     * Prefers the application context, so the long-lived singleton does not keep whichever
     * Activity called first.
     */
    public static Context context;
    private static WSApi instance;

    /**
     * Starts true and is switched by update; while false, retries are postponed instead of
     * attempted.
     */
    public volatile boolean isOnForeGround = true;
    private volatile WebSocketClient socket;
    /** Set by CloseWebSocket and by a disconnect command: no automatic reconnect until Init or ConnectWebSocket. */
    private volatile boolean stopped;
    /**
     * Non-null only while a retry is pending, which keeps at most one queued at a time; read and
     * written under the instance lock.
     */
    private Timer retryTimer;
    /**
     * Bound to the main looper, so observers are notified on the UI thread whatever thread
     * received the message.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * ctx matters only on the first call; later calls return the existing instance and ignore it.
     */
    public static synchronized WSApi getInstance(Context ctx) {
        if (instance == null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
            instance = new WSApi();
        }
        return instance;
    }

    // ---------------------------------------------------------------- payloads

    private interface Arg { Object make(Object data) throws Exception; }

    private interface Obj { Object make(JSONObject json); }

    private interface Arr { Object make(JSONArray json); }

    /**
     * Casts before calling the constructor, so data that is not a JSON object throws
     * ClassCastException.
     */
    private static Arg o(final Obj f) { return d -> f.make((JSONObject) d); }

    private static Arg a(final Arr f) { return d -> f.make((JSONArray) d); }

    private static final Arg STR = String::valueOf;
    /**
     * Goes through the string form so 7 and "7" both give 7; "abc" throws NumberFormatException.
     */
    private static final Arg INT = d -> Integer.valueOf(String.valueOf(d));
    private static final Arg LONG = d -> Long.valueOf(String.valueOf(d));
    /**
     * Lenient: only "true", in any case, gives true; every other value gives false instead of
     * failing.
     */
    private static final Arg BOOL = d -> Boolean.valueOf(String.valueOf(d));
    private static final Arg JSON = d -> (JSONObject) d;

    /**
     * Notification name → how to build each posted argument. A single argument is the message's
     * "data"; several arguments come as a "data" array, of which the present elements are posted.
     * Names not listed are posted without arguments.
     */
    private static final Map<String, Arg[]> PAYLOADS = new HashMap<>();

    /**
     * Registering a name again replaces its earlier converters.
     */
    private static void on(String name, Arg... args) {
        PAYLOADS.put(name, args);
    }

    static {
        on("DPLoggedInNotification", o(LoginInfo::new));
        on("DPMyProfileNotification", o(MyPlayerInfo::new));
        on("DPPlayerGameInfoNotification", o(PlayerGameInfo::new));
        on("DPDailyClaimBonus", INT);
        on("Announcements", a(Announcements::new));
        on("DPSettingsProfileChanged", o(Account::new));
        on("DPSettingsChangeError", STR);
        on("DPSettingsPrivateStatusChanged", BOOL);
        on("DPSettingsHiddenStatusChanged", BOOL);
        on("DPSettingsChatConfigChanged", INT);
        on("DPSettingsSnoozed", LONG);
        // A two-converter entry expects "data" as an array, e.g. [5, 50] posts Integer 5 and
        // Integer 50.
        on("DPSettingsInvitationLimitsChanged", INT, INT);
        on("DPAvatarChangedNotification", o(AvatarItem::new));
        on("DPFollowNotification", o(Following::new));
        on("DPUnfollowNotification ", o(Following::new));
        on("DPReportSuccessNotification", STR);
        on("DPReportErrorNotification", STR);
        on("DPBlockUserNotification", o(Block::new));
        on("DPUnblockUserNotification", o(Block::new));
        on("DPMyFriendsForMatchNotification", o(Friends::new));
        on("DPPurchaseApproved", STR, STR);
        on("DPSpinNotification", o(SpinItem::new));
        on("DPMyMatchesNotification", o(Matches::new));
        on("DPAutomatchNotification", o(Automatch::new));
        on("DPAutomatchMatchedNotification", o(MatchHeader::new));
        on("DPAutomatchErrorNotification", STR);
        on("DPQuickmatchRequestTimeout", STR);
        on("DPInvitationSentNotification", o(Invitation::new));
        on("DPInvitationSentErrorNotification", STR, STR);
        on("DPInvitationReceivedNotification", o(Invitation::new));
        on("DPInvitationAcceptedByMeNotification", o(MatchHeader::new));
        on("DPInvitationAcceptedByMeErrorNotification", STR);
        on("DPInvitationAcceptedByOpponentNotification", o(MatchHeader::new));
        on("DPInvitationDeclinedByMeNotification", STR);
        on("DPInvitationDeclinedByMeErrorNotification", STR);
        on("DPInvitationDeclinedByOpponentNotification", o(Invitation::new));
        on("DPInvitationSentTimeout", STR);
        on("DPInvitationReceivedTimeout", STR);
        on("DPOpponentIsPlaying", STR);
        on("InvitableCategoriesNotification", o(SoloSubCategories::new));
        on("SoloCategoriesNotification", o(SoloSubCategories::new));
        on("WSSMatchDataNotification", o(MatchData::new));
        on("WSSNextMoveNotification", o(NextMoveEvent::new));
        on("WSSNextTurnNotification", o(NextTurnEvent::new));
        on("WSSGameOverNotification", o(GameOverEvent::new));
        on("WSSNextBoosterNotification", o(NextBoosterEvent::new));
        on("WSSNextBoosterSoloNotification", o(BoosterSoloEvent::new));
        on("WSSNextTurnTimeoutNotification", o(MatchHeader::new));
        on("WSSGameOverTimeoutNotification", o(MatchHeader::new));
        on("DPLiveMatchCreatedNotification", o(MatchHeader::new));
        on("DPLiveMoveNotification", o(NextMoveEvent::new));
        on("DPUseBoosterLive", o(NextBoosterEvent::new));
        on("WSSLiveGameOverNotification", o(GameOverEvent::new));
        on("WSSLivePlayerTimeoutNotification", o(MatchHeader::new), STR);
        on("JoinChallenge", o(JoinChallenge::new));
        // Element 0 becomes a ChallengeRun and element 1 a Challenge, in that order.
        on("DPLoadChallengeRunData", o(ChallengeRun::new), o(Challenge::new));
        on("DPChallengeNextMoveNotification", o(NextMoveEvent::new));
        on("DPChallengeRunOver", o(NextTurnEvent::new));
        on("DPLoadChallengeRankings", o(ChallengeRanking::new));
        on("ChallengeOver", o(ChallengeOver::new));
        on("DPChallengeEndsAt", STR, LONG);
        on("DPChallengePlayerJoined", STR, o(ChallengeRun::new));
        on("DPChallengePlayerPlayed", o(ChallengeRun::new));
        on("DPChallengeRunTimeout", STR, STR);
        on("DPChatSessionsNotification", a(ChatSessions::new));
        on("DPChatSessionMessagesNotification", a(ChatSessionMessages::new));
        on("DPChatSessionInfoNotification", JSON);
        on("DPChatMessageSentNotification", o(ChatMessage::new));
        on("DPChatMessageReceivedNotification", o(ChatMessage::new));
        on("DPChatMessageCantSendNotification", INT);
    }

    // ---------------------------------------------------------------- connection

    public void Init() {
        // Keeps UserId non-null before any login reply fills it.
        if (MSUser.getInstance().UserId == null)
            MSUser.getInstance().UserId = "";
        // Foreground and background changes then arrive through update.
        MSSubscription.getInstance().addObserver("SystemBackgroundChecker", this);
        stopped = false;
        // Waits briefly so that Statics.IsReachable is known before the first screen reads it.
        WebSocketClient s = connect();
        try {
            if (s != null)
                s.connectBlocking(3, TimeUnit.SECONDS);
        } catch (InterruptedException ex) {
            // Restores the interrupt flag so callers further up can still see it.
            Thread.currentThread().interrupt();
        }
    }

    public boolean isWebSocketOpen() {
        return socket != null && socket.isOpen();
    }

    public void ConnectWebSocket(boolean reconnect) {
        // Closing first makes the old socket count as closing, so connect builds a new client; the
        // old one's onClose then finds it is no longer current and neither flags unreachability
        // nor retries. With reconnect false an open socket is kept.
        if (reconnect && socket != null)
            socket.close();
        // Clears an earlier stop, so a later drop schedules retries again.
        stopped = false;
        WebSocketClient s = connect();
        if (s != null)
            s.connect();
    }

    public void CloseWebSocket() {
        // Set before close so the resulting onClose neither marks the server unreachable nor
        // queues a retry.
        stopped = true;
        if (socket != null)
            socket.close();
        // The next login reply fills these again.
        MSUser.getInstance().UserId = "";
        MSUser.getInstance().SessionKey = "";
    }

    /** A new client when none is open or opening, else null. */
    private synchronized WebSocketClient connect() {
        if (socket != null && !socket.isClosed() && !socket.isClosing())
            return null;
        try {
            // Once replaced, an older client's callbacks fail the socket == this check and are
            // ignored.
            socket = new Client(new URI(WS_HOST));
            return socket;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    private synchronized void scheduleRetry() {
        // Ignores the call after an explicit stop or while a retry is pending, so repeated closes
        // queue one attempt.
        if (stopped || retryTimer != null)
            return;
        // Its thread is a daemon, so a pending retry never holds the process open.
        retryTimer = new Timer(true);
        retryTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (WSApi.this) {
                    // Cleared first, under the lock, so the call below or a failed attempt's
                    // onClose can queue the next retry.
                    retryTimer = null;
                }
                // In the background no connection is tried; the check repeats every RETRY_MS until
                // the app is in the foreground or stopped is set.
                if (!stopped && isOnForeGround)
                    ConnectWebSocket(false);
                else if (!stopped)
                    scheduleRetry();
            }
        }, RETRY_MS);
    }

    private class Client extends WebSocketClient {
        Client(URI uri) {
            super(uri);
        }

        @Override
        public void onOpen(ServerHandshake handshake) {
            setReachable(true);
            // Every open, first or reconnect, sends the login again for the stored LoginType.
            loginByType();
        }

        @Override
        public void onMessage(String message) {
            dispatch(message);
        }

        @Override
        public void onClose(int code, String reason, boolean remote) {
            // Only the current client reacts, and only when no stop was requested.
            if (socket == this && !stopped) {
                setReachable(false);
                scheduleRetry();
            }
        }

        @Override
        public void onError(Exception ex) {
            // Only logs; reachability and retries are left to onClose.
            Statics.log("WSApi", "socket error: " + ex);
        }
    }

    private void setReachable(boolean reachable) {
        // Only a change from false to true posts a notification; becoming unreachable posts none.
        boolean was = Statics.IsReachable;
        Statics.IsReachable = reachable;
        if (reachable && !was)
            post("DPNetworkChangedToReachable");
    }

    private void loginByType() {
        MSUser u = MSUser.getInstance();
        // A null or unknown type matches no case, so no login is sent and the socket stays open
        // without a session.
        String type = u.LoginType == null ? "" : u.LoginType;
        switch (type) {
            case "email":
                loginWithEmail(u.RegisterEmail, u.AccessCode);
                break;
            case "guest":
                loginAsGuest(u.FbId, u.AccessCode);
                break;
            case "fb":
                loginWithFbId(u.FbId, u.AccessToken);
                break;
            case "googlep":
                loginWithGoogle(u.FbId, u.AccessToken);
                break;
        }
    }

    private void dispatch(String message) {
        try {
            JSONObject msg = new JSONObject(message);
            final String name = msg.getString("notification");
            Object data = msg.opt("data");
            // Names without converters are posted with an empty argument array.
            Arg[] kinds = PAYLOADS.containsKey(name) ? PAYLOADS.get(name) : new Arg[0];
            ArrayList<Object> args = new ArrayList<>();
            // One converter gets "data" itself; missing or JSON-null data posts no argument at all
            // rather than a null.
            if (kinds.length == 1 && data != null && data != JSONObject.NULL) {
                // A converter that throws drops the whole message: the catch logs it and nothing
                // is posted.
                args.add(kinds[0].make(data));
            } else if (kinds.length > 1 && data != null) {
                // A lone value is wrapped so only the first converter runs; converters beyond the
                // array's length are skipped and extra elements ignored, e.g. [5] with INT, INT
                // posts just 5.
                JSONArray arr = data instanceof JSONArray ? (JSONArray) data : new JSONArray().put(data);
                for (int i = 0; i < kinds.length && i < arr.length(); i++)
                    args.add(kinds[i].make(arr.get(i)));
            }
            final Object[] payload = args.toArray();
            // Handled on the socket thread before posting, so stopped is already set when onClose
            // runs and no retry follows; observers are still notified afterwards.
            if (name.equals("DPDisconnectCommandNotification")) {
                // Logged in elsewhere: the lock screen's Reconnect button calls Init().
                stopped = true;
                socket.close();
            }
            // Conversion happens on the socket thread; storing the session and notifying run on
            // the main thread, in arrival order.
            mainHandler.post(() -> {
                // Only DPLoggedInNotification yields a LoginInfo; the session is stored before
                // observers run, so they can already use UserId and SessionKey.
                if (payload.length > 0 && payload[0] instanceof LoginInfo) {
                    MSUser.getInstance().UserId = ((LoginInfo) payload[0]).UserId;
                    MSUser.getInstance().SessionKey = ((LoginInfo) payload[0]).SessionKey;
                }
                MSSubscription.getInstance().notifyObservers(name, payload);
            });
        } catch (Exception ex) {
            Statics.log("WSApi", "bad message: " + message);
            ex.printStackTrace();
        }
    }

    private void post(final String name) {
        mainHandler.post(() -> MSSubscription.getInstance().notifyObservers(name));
    }

    @Override
    public void update(String action, Object... objects) {
        // Only the string "foreground" counts as foreground; any other first argument means
        // background.
        if (action.equals("SystemBackgroundChecker") && objects.length > 0)
            isOnForeGround = "foreground".equals(objects[0]);
    }

    /** Sends {"cmd": cmd, key1: value1, ...}; false when the socket is not open. */
    private boolean send(String cmd, Object... keyValues) {
        try {
            JSONObject json = new JSONObject().put("cmd", cmd);
            // An odd trailing key is dropped; ArrayList values become JSON arrays, e.g. fb_ids
            // ["1","2"], and a null value makes put remove the key so the field is left out.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                Object v = keyValues[i + 1];
                // A key that is not a String fails the cast, which is caught and returns false.
                json.put((String) keyValues[i], v instanceof ArrayList ? new JSONArray((ArrayList<?>) v) : v);
            }
            return send(json);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    private boolean send(JSONObject json) {
        try {
            // socket is still null before the first connect; the resulting NullPointerException
            // ends in the same catch as a closed socket.
            socket.send(json.toString());
            return true;
        } catch (Exception ex) {
            // not open (or closed meanwhile): the command is dropped
            return false;
        }
    }

    // ---------------------------------------------------------------- login and account

    public void loginWithEmail(String email, String accessCode) {
        send("loginWithEmail", "email", email, "access_code", accessCode);
    }

    public void loginAsGuest(String guestId, String accessCode) {
        send("loginAsGuest", "guest_id", guestId, "access_code", accessCode);
    }

    public void loginWithGoogle(String googleId, String accessToken) {
        send("loginWithGoogle", "google_id", googleId, "access_token", accessToken);
    }

    public void loginWithFbId(String fbId, String accessToken) {
        send("loginWithFbId", "fb_id", fbId, "access_token", accessToken);
    }

    public void flagGuestUnreferenced() {
        send("flagGuestUnreferenced");
    }

    public void guestCanTransform(String type, String socialId) {
        send("guestCanTransform", "type", type, "social_id", socialId);
    }

    public void guestTransformToFb(String token, String fbId, String meJson) {
        Object me = meJson;
        try {
            // A parsable meJson goes as a nested object; otherwise the raw string is sent under
            // "me".
            me = new JSONObject(meJson);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        send("guestTransformToFb", "token", token, "fb_id", fbId, "me", me);
    }

    public void guestTransformToGoogle(String token, JSONObject me) {
        send("guestTransformToGoogle", "token", token, "me", me);
    }

    public void addFbProfile(int bindType, String fbToken, JSONObject me) {
        send("addFbProfile", "bind_type", bindType, "token", fbToken, "me", me);
    }

    public void getMyProfile() {
        send("getMyProfile");
    }

    public void claimDailyBonus() {
        send("claimDailyBonus");
    }

    /** statsFragment is the JSON member text "stats":[...]. */
    public void sendSoloHighScores(String statsFragment) {
        try {
            // Braces turn the fragment into an object, e.g. "stats":[3,5] becomes
            // {"stats":[3,5],"cmd":"sendSoloHighScores"}; a fragment that does not parse sends
            // nothing.
            send(new JSONObject("{" + statsFragment + "}").put("cmd", "sendSoloHighScores"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void getAnnouncements() {
        send("getAnnouncements");
    }

    public void markAnnouncement(String id) {
        send("markAnnouncement", "id", id);
    }

    public void updateProfile(String name, String gender, String countryCode, String about) {
        send("updateProfile", "name", name, "gender", gender, "country", countryCode, "about", about);
    }

    public void setPrivateStatus(boolean status) {
        send("setPrivateStatus", "status", status);
    }

    public void setHiddenStatus(boolean status) {
        send("setHiddenStatus", "status", status);
    }

    public void setChatConfig(int config) {
        send("setChatConfig", "config", config);
    }

    public void setSnooze(int hours) {
        send("setSnooze", "hours", hours);
    }

    public void setInvitationLimits(int minAmount, int maxAmount) {
        send("setInvitationLimits", "min", minAmount, "max", maxAmount);
    }

    public void setAvatar(String avatarName) {
        send("setAvatar", "name", avatarName);
    }

    public void setProfilePhoteAgain(int type) {
        send("setProfilePhoteAgain", "type", type);
    }

    public void follow(String playerId) {
        send("follow", "player_id", playerId);
    }

    public void unfollow(String playerId) {
        send("unfollow", "player_id", playerId);
    }

    public void report(String playerId, int reason) {
        send("report", "player_id", playerId, "reason", reason);
    }

    public void blockUser(String playerId) {
        send("blockUser", "player_id", playerId);
    }

    public void unblockUser(String playerId) {
        send("unblockUser", "player_id", playerId);
    }

    public void getMyFriends(ArrayList<String> fbFriendIds) {
        send("getMyFriends", "fb_ids", fbFriendIds);
    }

    public void inviteSent(ArrayList<String> fbRecipientIds) {
        send("inviteSent", "fb_ids", fbRecipientIds);
    }

    public void purchase(String orderId, String sku, String token) {
        send("purchase", "order_id", orderId, "sku", sku, "token", token);
    }

    public boolean getSpin() {
        // Unlike the other commands it returns send's result, so the caller can tell whether the
        // request went out.
        return send("getSpin");
    }

    public void viewBanner2(String type, String id, String bannerCode) {
        send("viewBanner2", "type", type, "id", id, "banner_code", bannerCode);
    }

    // ---------------------------------------------------------------- matches and play

    public void getMyMatches() {
        send("getMyMatches");
    }

    public void automatch(String difficulty, String lang) {
        send("automatch", "difficulty", difficulty, "language", lang);
    }

    public void invite(String opponentId, String difficulty, String lang, int categoryId) {
        send("invite", "opponent_id", opponentId, "difficulty", difficulty, "language", lang, "category_id", categoryId);
    }

    public void getInvitableCategories(String opponentId, String lang) {
        send("getInvitableCategories", "opponent_id", opponentId, "language", lang);
    }

    public void getAvailableSubCategories(String lang) {
        send("getAvailableSubCategories", "language", lang);
    }

    public void accept(String invitationId) {
        send("accept", "invitation_id", invitationId);
    }

    public void decline(String invitationId) {
        send("decline", "invitation_id", invitationId);
    }

    public void startPlaying(String matchId) {
        send("startPlaying", "match_id", matchId);
    }

    public void getMatchData(String matchId) {
        send("getMatchData", "match_id", matchId);
    }

    public void play(String matchId, long turn, long encodedWord) {
        send("play", "match_id", matchId, "turn", turn, "word", encodedWord);
    }

    public void useBoosterForMatchId(String matchId, String boosterType) {
        send("useBoosterForMatchId", "match_id", matchId, "booster_type", boosterType);
    }

    public void findLiveMatch() {
        send("findLiveMatch");
    }

    public void stopFindingLiveMatch() {
        send("stopFindingLiveMatch");
    }

    public void getLiveMatchData(String matchId) {
        send("getLiveMatchData", "match_id", matchId);
    }

    public void playLive(String matchId, long encodedWord) {
        send("playLive", "match_id", matchId, "word", encodedWord);
    }

    public void useBoosterLiveForMatchId(String matchId, String boosterType) {
        send("useBoosterLiveForMatchId", "match_id", matchId, "booster_type", boosterType);
    }

    public void joinChallenge(String roomType) {
        send("joinChallenge", "room_type", roomType);
    }

    public void getLoadChallengeRunData(String challengeId) {
        send("getLoadChallengeRunData", "challenge_id", challengeId);
    }

    public void challengePlay(String challengeId, long encodedWord) {
        send("challengePlay", "challenge_id", challengeId, "word", encodedWord);
    }

    public void useBoosterForChallengeId(String challengeId, String boosterType) {
        send("useBoosterForChallengeId", "challenge_id", challengeId, "booster_type", boosterType);
    }

    public void getLoadChallengeRanking(String challengeId) {
        send("getLoadChallengeRanking", "challenge_id", challengeId);
    }

    public void disconnectFromChallenge(String challengeId) {
        send("disconnectFromChallenge", "challenge_id", challengeId);
    }

    public void useBoosterForSoloGameWithType(String boosterType) {
        send("useBoosterForSoloGameWithType", "booster_type", boosterType);
    }

    // ---------------------------------------------------------------- chat

    public void getChatSessionsBeforeTimestamp() {
        // Without a timestamp the "before" key is simply omitted.
        send("getChatSessions");
    }

    public void getChatSessionsBeforeTimestamp(long createdAt) {
        send("getChatSessions", "before", createdAt);
    }

    public void getChatSessionMessages(String participantId) {
        send("getChatSessionMessages", "participant_id", participantId);
    }

    public void getChatSessionMessages(String participantId, String beforeMessageId) {
        send("getChatSessionMessages", "participant_id", participantId, "before_id", beforeMessageId);
    }

    public void getChatSessionInfo(String participantId) {
        send("getChatSessionInfo", "participant_id", participantId);
    }

    public void sendChatMessage(String toId, String text, long clientMillis) {
        send("sendChatMessage", "to_id", toId, "body", text, "client_time", clientMillis);
    }

    public void deleteChats(String participantId) {
        send("deleteChats", "participant_id", participantId);
    }

    public void setLastReadChatMessageId(String participantId, String messageId) {
        send("setLastReadChatMessageId", "participant_id", participantId, "message_id", messageId);
    }
}
