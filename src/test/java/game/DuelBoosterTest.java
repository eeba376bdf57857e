/*
 * Buys the same booster five times during the app player's own turn of an accepted duel and checks
 * the gem charges. Each purchase is counted by one more event in the match's wordScores. After
 * every try, the gem balance is compared in the profile and on the gem count view.
 */
package game;

import static org.junit.Assert.assertEquals;
import static game.DuelSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.MatchHeader;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

/** Turn-based duels: boosters, paid in gems on the server. */
@RunWith(RobolectricTestRunner.class)
public class DuelBoosterTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void boostersCostOneGemMoreEachAndAreRefusedWithoutEnoughGems() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Pia");
        String me = myId(host);
        SecondPlayer quin = new SecondPlayer("Quin");
        // A duel in which the second player has played turn 1 and the app's player is due to move.
        String id = acceptedAndPlayedByTheInviter(host, games, quin, me);

        tap(host, games, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id));
        WSSGameViewController game = (WSSGameViewController) host.runUntil(WSSGameViewController.class, 30000);
        boardReady(host, game);
        long gems = Statics.MyProfileViewModel.mDPPlayerInfo.Gem;
        // The starting gems of a new guest: exactly enough for the first four boosters.
        assertEquals(10, gems);

        // the first letter's place of a word, four times: 1 + 2 + 3 + 4 gems; the fifth would need 5, and the server has 0 left
        for (int cost = 1; cost <= 5; cost++) {
            int boosters = Statics.gameManager.viewModel.matchData.wordScores.size();
            // Kept so that the wait below sees a newly opened purchase popup, not the previous
            // one.
            PopupWindow before = popup();
            game.findViewById(R.id.booster2).performClick();
            assertTrue(host.waitFor(() -> popup() != before && popup().getContentView().findViewById(R.id.pop_gem_txt) != null, 10000));
            popup().getContentView().findViewById(R.id.pop_button_1).performClick();
            host.step();
            assertTrue(host.waitFor(() -> game.playerCanPlay, 20000));
            // Gives the server's reply time to reach the model before counting.
            host.settle(1000);
            if (cost <= 4) {
                // Running balance: 10 becomes 9, 7, 4 and then 0 after costs 1 to 4.
                gems -= cost;
                assertEquals(boosters + 1, Statics.gameManager.viewModel.matchData.wordScores.size());
            } else // 5 gems wanted, none left: refused
                assertEquals(boosters, Statics.gameManager.viewModel.matchData.wordScores.size());
            assertEquals(gems, Statics.MyProfileViewModel.mDPPlayerInfo.Gem);
            assertEquals(String.valueOf(gems), ((TextView) game.findViewById(R.id.gemCount)).getText().toString());
        }
        // Four words end at displayMode 3, matching the four accepted boosters.
        assertEquals(4, Statics.gameManager.viewModel.words().words().stream().filter(w -> w.displayMode == 3).count());

        quin.close();
    }
}
