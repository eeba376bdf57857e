/*
 * Checks that an automatch request at hard difficulty shows as a row and is removed once the
 * server's shortened wait runs out.
 */
package game;

import static game.DuelSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.Automatch;
import host.AppHost;

/** Turn-based duels: an automatch request that nobody answers. */
@RunWith(RobolectricTestRunner.class)
public class DuelAutomatchTimeOutTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void anAutomatchRequestNobodyAnswersTimesOut() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Oz");
        myId(host);
        // Three seconds, so the request lapses well within the 20 s wait for its row to go.
        AppHost.game.duels.automatchWaitSeconds = 3;
        try {
            view(host, games, R.id.mediumBtn).performClick();
            assertTrue(host.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.hardButton) != null, 10000));
            // Hard is picked before Play, in the same popup.
            popup().getContentView().findViewById(R.id.hardButton).performClick();
            popup().getContentView().findViewById(R.id.playBtn).performClick();
            assertTrue(host.waitFor(() -> listed(games, item -> item instanceof Automatch), 20000));
            assertTrue(host.waitFor(() -> !listed(games, item -> item instanceof Automatch), 20000));
        } finally {
            // Restored in finally, even on a failed assertion, because the server setting is
            // static and outlives this test.
            AppHost.game.duels.automatchWaitSeconds = 300;
        }
    }
}
