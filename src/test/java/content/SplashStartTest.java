/*
 * Launches the app from its launcher entry against the test servers and checks where it ends up. A
 * new player must pass through the splash, games and join-the-community screens to reach the login
 * screen. A latest version newer than the app's, set through a system property, must keep the app
 * on the splash with the update panel shown.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import content.login.LoginActivity;
import host.AppHost;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void theLauncherReachesTheGamesScreenAndSendsANewPlayerToTheLoginScreen() {
        AppHost host = new AppHost();
        host.launch(RuntimeEnvironment.getApplication());
        Activity top = host.runUntil(LoginActivity.class, 90000);

        assertTrue(Statics.IsReachable);
        // host.started records activity names in start order, so the splash must come first.
        assertEquals("Splash", host.started.get(0));
        assertTrue(host.started.toString(), host.started.contains("GamesActivity"));
        assertTrue(host.started.toString(), host.started.contains("JoinTheCommunityActivity"));
        assertTrue(top instanceof LoginActivity);
    }

    @Test
    public void anAppOlderThanTheLatestVersionStopsAtTheUpdatePanel() {
        System.setProperty("standin.latest_version", "1.1");
        try {
            AppHost host = new AppHost();
            Activity splash = host.launch(RuntimeEnvironment.getApplication());
            assertTrue(host.waitFor(() -> splash.findViewById(R.id.updateLayout).getVisibility() == View.VISIBLE, 30000));
            // Settling after the panel shows checks that nothing starts later: the splash stays on
            // top and remains the only activity started.
            host.settle(2000);
            assertTrue(splash == host.top());
            assertEquals(host.started.toString(), 1, host.started.size());
        } finally {
            // Cleared in finally so the newer version does not leak into other tests run in the
            // same process.
            System.clearProperty("standin.latest_version");
        }
    }
}
