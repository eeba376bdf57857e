/*
 * Checks that a player who has finished their turn can watch the opponent's turn live. The app
 * asks for an easy automatch from the medium-games popup, and a second player, Jo, automatches
 * into it. The app finds every word and leaves the game past its video offer, summary and ad. It
 * then opens the match again while Jo plays. The test verifies that the game screen opens in watch
 * mode and that Jo's one word, sent over the socket, is crossed out on the watcher's board and
 * raises the opponent's score.
 */
package game;

import static org.junit.Assert.assertEquals;
import static game.DuelSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.MatchHeader;
import GameEngine.domain.WSSWord;
import content.GamesActivity;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

/** Turn-based duels: watching the opponent's turn. */
@RunWith(RobolectricTestRunner.class)
public class DuelWatchTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void thePlayerWhoHasPlayedWatchesTheOpponentsTurn() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Ivy");
        myId(host);
        view(host, games, R.id.mediumBtn).performClick();
        assertTrue(host.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.easyButton) != null, 10000));
        popup().getContentView().findViewById(R.id.easyButton).performClick();
        popup().getContentView().findViewById(R.id.playBtn).performClick();
        // Waits until the app's automatch shows in its own list before Jo asks, so Jo's request
        // finds it waiting.
        assertTrue(host.waitFor(() -> !Statics.MyMatchesViewModel.MyAutoMatches.isEmpty(), 20000));
        SecondPlayer jo = new SecondPlayer("Jo");
        jo.send("automatch", new JSONObject().put("difficulty", "easy").put("language", "EN"));
        String id = ((JSONObject) jo.await("DPAutomatchMatchedNotification")).getString("id");

        // the app's turn first: every word found, the after-match video offered (closed), the turn's summary, back to the list
        tap(host, games, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id));
        Activity game = host.runUntil(WSSGameViewController.class, 30000);
        boardReady(host, game);
        // Each drag waits for its word's crossedOut flag before the next, so the words reach the
        // server one at a time.
        for (WSSWord word : Statics.gameManager.viewModel.words().words()) {
            drag(game, word.startPosition, word.endPosition);
            assertTrue(host.waitFor(() -> word.crossedOut, 20000));
        }
        // Jo is told the turn has passed once the app's last word ends its turn.
        jo.await("WSSNextTurnNotification");
        assertTrue(host.waitFor(() -> shows(popup(), game.getString(R.string.after_match_watch_video_for_spin_header)) && popup().isShowing(), 10000));
        popup().getContentView().findViewById(R.id.close_img_btn).performClick();
        assertTrue(host.waitFor(() -> popup() != null && popup().getContentView().findViewById(R.id.playBtn) != null
                && popup().getContentView().findViewById(R.id.listView1) != null, 10000));
        // The summary popup's play button closes it before the game screen is left.
        popup().getContentView().findViewById(R.id.playBtn).performClick();
        game.onBackPressed();
        // past the ad the app shows on leaving a turn that offered the video
        for (int i = 0; i < 5 && !(host.settle(2000) instanceof GamesActivity); i++)
            host.top().onBackPressed();
        Activity list = host.runUntil(GamesActivity.class, 20000);

        // Jo starts: the app is told, and watches from the their-turn row
        jo.send("startPlaying", new JSONObject().put("match_id", id));
        jo.await("WSSPlayerCanStartPlaying");
        assertTrue(host.waitFor(() -> shows(popup(), "Jo is playing now!"), 20000));
        tap(host, list, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id));
        Activity watch = host.runUntil(WSSGameViewController.class, 30000);
        // FOR_WATCH in the intent marks the same game screen opened for watching rather than
        // playing.
        assertTrue(watch.getIntent().getBooleanExtra("FOR_WATCH", false));
        assertTrue(host.waitFor(() -> Statics.gameManager.viewModel != null, 30000));
        // More than 400 seconds left and a zero opponent score show that the watcher sees Jo's
        // turn before any move of his.
        assertTrue(Statics.gameManager.viewModel.matchData.RemainingSeconds > 400);
        assertEquals(0, Statics.gameManager.viewModel.matchData.P2Score);

        // Jo's move shows on the watcher's board as it comes
        jo.send("getMatchData", new JSONObject().put("match_id", id));
        // Jo reads the puzzle to take its first word; that word's "l" value is what the play
        // message sends.
        JSONObject first = ((JSONObject) jo.await("WSSMatchDataNotification")).getJSONObject("puzzle").getJSONArray("words").getJSONObject(0);
        jo.send("play", new JSONObject().put("match_id", id).put("turn", 2).put("word", first.getLong("l")));
        JSONObject move;
        // The app's own moves came as the same notification, so moves are skipped until one of
        // turn 2 arrives.
        do // past the app's moves, which Jo was told of as well
            move = ((JSONObject) jo.await("WSSNextMoveNotification")).getJSONObject("data");
        while (move.getInt("turn") != 2);
        long score = move.getLong("score");
        String text = move.getString("text");
        // The watcher's P2Score must reach the score the server gave Jo's move, and the word with
        // the move's text must be crossed out.
        assertTrue(host.waitFor(() -> Statics.gameManager.viewModel.matchData.P2Score == score, 20000));
        assertTrue(Statics.gameManager.viewModel.words().words().stream().anyMatch(w -> w.crossedOut && w.text.equals(text)));
        // A watcher never gets the turn: playerCanPlay stays false.
        assertTrue(!((WSSGameViewController) watch).playerCanPlay);
        jo.close();
    }
}
