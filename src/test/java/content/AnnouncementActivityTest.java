/*
 * Drives the whole app against the test servers. A guest signs in, and a second guest, created
 * directly through the server's HTTP and websocket API, follows them. The notifications tab must
 * then list the follow. Tapping the entry must open the follower's profile and mark the entry
 * acted, and a reload from the server must keep that flag. The helpers step the host until a
 * condition holds, with a 60 second cap, and send raw touch events to the tab.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URI;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import DataModel.Announcement;
import DataModel.MSUser;
import DataModel.PlayerInfo;
import content.login.LoginActivity;
import host.AppHost;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class AnnouncementActivityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aNewFollowerIsListedAndTappingItMarksItActedAndOpensTheFollowersProfile() throws Exception {
        AppHost host = new AppHost();
        host.launch(RuntimeEnvironment.getApplication());
        Activity login = host.runUntil(LoginActivity.class, 90000);
        AppHost.signInAsGuest(login, "Quill");
        Activity games = host.runUntil(GamesActivity.class, 90000);
        // The follow needs the signed-in player's id, which is only filled in once sign-in
        // completes, so the host is stepped until the id is non-empty.
        waitUntil(host, () -> !MSUser.getInstance().UserId.isEmpty());
        followAsNewGuest("Wren", MSUser.getInstance().UserId);

        tap(games.findViewById(R.id.tab4));
        Activity notices = host.runUntil(AnnouncementActivity.class, 90000);
        waitUntil(host, () -> AppHost.texts(notices).contains("Wren follows you."));
        assertTrue(AppHost.texts(notices).contains("New follower"));
        // The row is clicked by its text rather than by position, so the order of other
        // announcements does not matter.
        shadowOf((ListView) notices.findViewById(R.id.listView)).clickFirstItemContainingText("Wren follows you.");
        Activity profile = host.runUntil(ProfileActivity.class, 90000);
        assertEquals("Wren", ((PlayerInfo) profile.getIntent().getParcelableExtra("PLAYER")).Name);
        // Index 0 is expected to hold the follow. The object is kept so that its identity can be
        // compared after the reload.
        Announcement tapped = Statics.MyNotificationsViewModel.announcementsList.get(0);
        assertTrue(tapped.IsActed);

        // the server keeps it acted: a fresh load from it says so
        Statics.MyNotificationsViewModel.loadAnnouncements();
        // Waits until a different object sits at index 0, which shows that the reload has arrived;
        // only then is its IsActed flag read.
        waitUntil(host, () -> Statics.MyNotificationsViewModel.announcementsList.get(0) != tapped);
        assertTrue(Statics.MyNotificationsViewModel.announcementsList.get(0).IsActed);
    }

    /** A second guest, signed up and signed in through the server's own API, follows the player. */
    private static void followAsNewGuest(String name, String playerId) throws Exception {
        String base = System.getProperty("wordsearch.host");
        // The id returned by pre_guest_register is reused by the next call as both the guest id
        // and the token. Paths are appended directly to the base host property.
        String id = new JSONObject(get(base + "pre_guest_register")).getString("id");
        JSONObject guest = new JSONObject(get(base + "guest_register?id=" + id + "&token=" + id + "&name=" + name)).getJSONObject("data");
        CountDownLatch followed = new CountDownLatch(1);
        // The socket sequence is: log in with the guest's access code when the connection opens,
        // send the follow once the login notification arrives, then release the latch when the
        // follow notification comes back.
        WebSocketClient ws = new WebSocketClient(new URI(System.getProperty("wordsearch.ws_host"))) {
            public void onOpen(ServerHandshake h) {
                send("{\"cmd\":\"loginAsGuest\",\"guest_id\":\"" + id + "\",\"access_code\":\"" + guest.optString("access_code") + "\"}");
            }

            public void onMessage(String message) {
                // Messages are matched by a substring on the quoted notification name rather than
                // parsed as JSON.
                if (message.contains("\"DPLoggedInNotification\""))
                    send("{\"cmd\":\"follow\",\"player_id\":\"" + playerId + "\"}");
                else if (message.contains("\"DPFollowNotification\""))
                    followed.countDown();
            }

            public void onClose(int code, String reason, boolean remote) {
            }

            public void onError(Exception ex) {
            }
        };
        // connectBlocking waits for the handshake. The latch then limits the whole
        // login-and-follow exchange to 10 seconds and fails the test if it does not finish in
        // time.
        ws.connectBlocking();
        assertTrue(followed.await(10, TimeUnit.SECONDS));
        ws.close();
    }

    private static String get(String url) throws Exception {
        // Reads the whole response body as UTF-8 text, which the callers parse as JSON.
        return new String(new URL(url).openStream().readAllBytes(), "UTF-8");
    }

    private static void tap(View tab) {
        // A down and an up with the same timestamp at the same point: a press and release with no
        // movement or delay.
        long t = SystemClock.uptimeMillis();
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Steps the host until the condition holds or 60 seconds of wall time pass. The final assert
     * fails the test if the condition is still false when time runs out.
     */
    private static void waitUntil(AppHost host, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end)
            host.step();
        assertTrue(done.getAsBoolean());
    }
}
