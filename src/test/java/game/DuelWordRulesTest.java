/*
 * Checks which drags a duel turn refuses. acceptedAndPlayedByTheInviter yields a match in which it
 * is the app's turn. The app then drags a single letter, then a real word, then the same word
 * again. After each drag the test reads playerCanPlay and P2Score, expecting only the first find
 * of a puzzle word to score.
 */
package game;

import static org.junit.Assert.assertEquals;
import static game.DuelSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.MatchHeader;
import GameEngine.domain.WSSWord;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

/** Turn-based duels: the words a turn may score. */
@RunWith(RobolectricTestRunner.class)
public class DuelWordRulesTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aWordNotInThePuzzleOrFoundAlreadyIsRefused() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Kim");
        String me = myId(host);
        SecondPlayer lu = new SecondPlayer("Lu");
        String id = acceptedAndPlayedByTheInviter(host, games, lu, me);

        tap(host, games, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id));
        // The cast is needed because playerCanPlay is read on the game controller itself.
        WSSGameViewController game = (WSSGameViewController) host.runUntil(WSSGameViewController.class, 30000);
        boardReady(host, game);
        WSSWord word = Statics.gameManager.viewModel.words().words().get(0);
        // its first letter alone is no word of the puzzle
        drag(game, word.startPosition, word.startPosition);
        // playerCanPlay true again shows the refused drag was answered and the turn goes on, with
        // the score still 0.
        assertTrue(host.waitFor(() -> game.playerCanPlay, 20000));
        assertEquals(0, Statics.gameManager.viewModel.matchData.P2Score);
        drag(game, word.startPosition, word.endPosition);
        assertTrue(host.waitFor(() -> word.crossedOut && game.playerCanPlay, 20000));
        // The first real find's score, kept to compare after the repeat.
        long score = Statics.gameManager.viewModel.matchData.P2Score;
        assertTrue(score > 0);
        // The same word a second time: after two seconds of settling the turn must still be open
        // and the score unchanged.
        drag(game, word.startPosition, word.endPosition);
        host.settle(2000);
        assertTrue(game.playerCanPlay);
        assertEquals(score, Statics.gameManager.viewModel.matchData.P2Score);
        lu.close();
    }
}
