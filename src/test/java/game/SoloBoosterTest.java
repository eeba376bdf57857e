/*
 * Tests solo boosters paid in gems on the servers. The first test starts a pro game with 10 gems
 * and spends them one per booster. booster1 cuts the clock to about 80% and sets every word's
 * display mode to 1. One booster3 and eight booster2 then mark all eight words, and a further
 * booster2 with no gems left changes nothing. The second test starts a hard game, opens booster1's
 * popup and confirms it only when one second is left, expecting the game-over text. Class setup
 * sets the third turn time to 10.
 */
package game;

import static game.SoloGamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import GameEngine.domain.WSSWord;
import host.AppHost;
import wordsearch.DPPreferences;

@RunWith(RobolectricTestRunner.class)
public class SoloBoosterTest {
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
        AppHost.game.turnTimes[2] = 10;
    }

    @Test
    public void soloBoostersArePaidInGemsOnTheServerAndRefusedWithoutThem() {
        Activity newGame = newGame(host, host.startAsGuest("Quill"));
        newGame.findViewById(R.id.proButton).performClick();
        newGame.findViewById(R.id.playBtn).performClick();
        Activity game = startedGame(host);
        TextView gems = game.findViewById(R.id.gemCount);
        assertEquals("10", gems.getText().toString());

        // pro hides every word: first letters shown, then the words, then the first letters' places
        long before = match().RemainingSeconds;
        useBooster(host, game, R.id.booster1);
        assertEquals("9", gems.getText().toString());
        // At most 80% of the earlier time plus one second of slack, e.g. 100 seconds before allows
        // at most 81.
        assertTrue(match().RemainingSeconds <= before * 0.8 + 1);
        for (WSSWord w : words())
            assertEquals(1, w.displayMode);
        // Gems: 10 at the start, 9 after booster1, 8 after booster3, then 0 after eight booster2
        // uses.
        useBooster(host, game, R.id.booster3);
        for (int i = 0; i < 8; i++)
            useBooster(host, game, R.id.booster2);
        assertEquals("0", gems.getText().toString());
        assertEquals(8, marked());

        // no gems left: refused, nothing marked, the clock not cut
        before = match().RemainingSeconds;
        useBooster(host, game, R.id.booster2);
        assertEquals("0", gems.getText().toString());
        assertEquals(8, marked());
        // Strictly above the cut bound: no 20% was taken this time.
        assertTrue(match().RemainingSeconds > before * 0.8 + 1);
    }

    @Test
    public void aBoosterInTheClocksLastSecondEndsTheGame() {
        Activity newGame = newGame(host, host.startAsGuest("Quill"));
        newGame.findViewById(R.id.hardButton).performClick();
        newGame.findViewById(R.id.playBtn).performClick();
        Activity game = startedGame(host);
        // The popup is opened but left unconfirmed while the clock runs down.
        game.findViewById(R.id.booster1).performClick();
        String use = game.getString(R.string.game_boosterbutton_use);
        // The wait ends only when the confirm button is shown and the clock reads 1 second.
        assertTrue(host.waitFor(() -> AppHost.findInWindows(R.id.pop_button_1, use) != null && match().RemainingSeconds == 1, 30000));
        AppHost.findInWindows(R.id.pop_button_1, use).performClick();
        // the booster's cut takes the clock to 0: the game is over
        assertTrue(host.waitFor(() -> AppHost.windowTexts().contains(game.getString(R.string.game_over)), 10000));
    }

    @After
    public void uninstall() {
        // the next test is a fresh install in a new process
        host.close();
        DPPreferences.getInstance(null).clearAllData();
    }
}
