/*
 * Walks a new player through the guest route on LoginActivity: a blank nickname is refused with a
 * popup message and nothing is stored, then a real nickname reaches GamesActivity with the login
 * type "guest" and a user id. It then restarts by hand by destroying the host's activities,
 * closing the web socket, dropping the MSUser singleton and running the Application's onCreate
 * again. After that it checks that the app goes straight back to GamesActivity as the same guest.
 * Unlike the other tests, it builds its own AppHost inside the test and has no After step.
 */
package content.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import Api.WSApi;
import DataModel.MSUser;
import content.GamesActivity;
import host.AppHost;
import wordsearch.ApplicationStart;
import wordsearch.DPPreferences;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class GuestSignInTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aNewPlayerSignsInAsAGuestAndIsSignedInAgainAfterARestart() {
        ApplicationStart app = (ApplicationStart) RuntimeEnvironment.getApplication();
        AppHost host = new AppHost();
        host.launch(app);
        Activity login = host.runUntil(LoginActivity.class, 90000);

        login.findViewById(R.id.btnPlayAsGuest).performClick();
        EditText nick = login.findViewById(R.id.nickNameEdit);
        // A single space counts as no nickname: the error popup appears, RestoreUserInfo stays
        // empty and LoginActivity stays on top.
        nick.setText(" ");
        login.findViewById(R.id.guestBtn).performClick();
        host.settle(2000);
        PopupWindow message = shadowOf(app).getLatestPopupWindow();
        assertNotNull(message);
        assertEquals(login.getString(R.string.guest_nickname_error),
                ((TextView) message.getContentView().findViewById(R.id.txtMsgPane)).getText().toString());
        assertEquals("", DPPreferences.getInstance(app).RestoreUserInfo());
        assertTrue(host.top() instanceof LoginActivity);

        nick.setText("Quill");
        login.findViewById(R.id.guestBtn).performClick();
        Activity games = host.runUntil(GamesActivity.class, 90000);
        waitForText(host, "Quill");
        assertTrue(games instanceof GamesActivity);
        assertEquals("guest", MSUser.getInstance().LoginType);
        assertFalse(MSUser.getInstance().UserId.isEmpty());

        // restart: the process start runs again over the same preferences
        while (!host.stack.isEmpty())
            host.stack.remove(host.stack.size() - 1).pause().stop().destroy();
        WSApi.getInstance(app).CloseWebSocket();
        // With the singleton dropped, the user must come back from what the restarted app reads,
        // not from memory.
        MSUser.instance = null;
        // Clearing started makes the LoginActivity check below see only launches after the
        // restart.
        host.started.clear();
        // Running onCreate again repeats the process start over the same preferences.
        app.onCreate();
        host.launch(app);
        host.runUntil(GamesActivity.class, 90000);
        waitForText(host, "Quill");
        assertFalse(host.started.toString(), host.started.contains("LoginActivity"));
        assertEquals("guest", MSUser.getInstance().LoginType);
    }

    private static void waitForText(AppHost host, String text) {
        // Steps the host until the top screen shows the text or 60 seconds pass; the final assert
        // prints the texts that were seen.
        long end = System.currentTimeMillis() + 60000;
        while (!AppHost.texts(host.top()).contains(text) && System.currentTimeMillis() < end)
            host.step();
        assertTrue(AppHost.texts(host.top()).toString(), AppHost.texts(host.top()).contains(text));
    }
}
