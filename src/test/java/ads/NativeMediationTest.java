/*
 * Plays through the app from a guest sign-in to an easy solo game and checks that the game
 * screen's ad strip shows a native ad from one of two networks. AppHost drives the activities
 * against servers started once for the whole class.
 */
package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import content.NewSoloActivity;
import game.WSSGameViewController;
import host.AppHost;
import wordsearch.DPPreferences;

@RunWith(RobolectricTestRunner.class)
public class NativeMediationTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void theGameScreensStripShowsANativeAdOfANetwork() {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        DPPreferences.getInstance(games).set("KEY_DUEL_ONBOARDING_SEEN", 1);
        // Waits up to 30 s for the Solo game button before clicking it; all timeouts are in
        // milliseconds.
        assertTrue(host.waitFor(() -> AppHost.find(games, R.id.gameBtn, "Solo") != null, 30000));
        AppHost.find(games, R.id.gameBtn, "Solo").performClick();
        // The new-game and game screens get 90 s each to come up.
        Activity newGame = host.runUntil(NewSoloActivity.class, 90000);
        newGame.findViewById(R.id.easyButton).performClick();
        newGame.findViewById(R.id.playBtn).performClick();
        Activity game = host.runUntil(WSSGameViewController.class, 90000);

        // the strip's zone leads with mediation; a native network of its waterfall fills it
        View strip = game.findViewById(R.id.reklamView);
        // The strip counts as filled once it holds any text.
        assertTrue(host.waitFor(() -> AppHost.texts(strip).size() > 0, 30000));
        assertEquals(View.VISIBLE, strip.getVisibility());
        String headline = AppHost.texts(strip).get(0);
        // The first text is the headline, and it names the network that filled the strip.
        assertTrue(headline, headline.equals("Ad · ADMOB") || headline.equals("Ad · MOPUB"));
    }
}
