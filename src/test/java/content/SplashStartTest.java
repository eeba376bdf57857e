package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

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
        assertEquals("Splash", host.started.get(0));
        assertTrue(host.started.toString(), host.started.contains("GamesActivity"));
        assertTrue(host.started.toString(), host.started.contains("JoinTheCommunityActivity"));
        assertTrue(top instanceof LoginActivity);
    }

}
