/*
 * Helpers that the solo and bot game tests share. newGame marks the duel onboarding as seen and
 * taps Solo to reach the new-game screen. startedGame waits for the game screen and for the game
 * manager's view model in Statics. match, words, turnScores and marked read that shared view
 * model, so they hold only after startedGame. drag and useBooster act on the open game screen and
 * then step the host so the app can react.
 */
package game;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ccgames.wordsearch.R;

import java.util.List;

import DataModel.MatchData;
import DataModel.MatchPlayEventData;
import GameEngine.domain.CGSize;
import GameEngine.domain.WSSWord;
import content.NewSoloActivity;
import host.AppHost;
import wordsearch.DPPreferences;
import wordsearch.Statics;

/** What a player does in solo and bot games, for the tests: opening a game, finding a word, using a booster. */
final class SoloGamePlay {
    static Activity newGame(AppHost host, Activity games) {
        // a player who has seen the games' onboarding: Solo opens the new-game screen
        DPPreferences.getInstance(games).set("KEY_DUEL_ONBOARDING_SEEN", 1);
        assertTrue(host.waitFor(() -> AppHost.find(games, R.id.gameBtn, "Solo") != null, 60000));
        AppHost.find(games, R.id.gameBtn, "Solo").performClick();
        return host.runUntil(NewSoloActivity.class, 90000);
    }

    /**
     * Medium difficulty with a bot, for a game started while the servers are up.
     */
    static Activity startBotGame(AppHost host, Activity games) {
        Activity newGame = newGame(host, games);
        newGame.findViewById(R.id.mediumButton).performClick();
        newGame.findViewById(R.id.withBotBtn).performClick();
        return startedGame(host);
    }

    static Activity startedGame(AppHost host) {
        Activity game = host.runUntil(WSSGameViewController.class, 90000);
        assertTrue(host.waitFor(() -> Statics.gameManager.viewModel != null, 60000));
        return game;
    }

    static MatchData match() {
        return Statics.gameManager.viewModel.matchData;
    }

    static List<WSSWord> words() {
        return Statics.gameManager.viewModel.words().words();
    }

    /**
     * Sums the scores of events with dataType 0 in the given turn, e.g. two words of 10 and 15 in
     * turn 2 give 25; other event types are skipped.
     */
    static long turnScores(MatchData match, int turn) {
        long sum = 0;
        for (MatchPlayEventData event : match.wordScores)
            if (event.dataType == 0 && event.turn == turn)
                sum += event.score;
        return sum;
    }

    /**
     * Counts words in display mode 3, the mode the booster test expects for all eight after
     * marking.
     */
    static int marked() {
        int n = 0;
        for (WSSWord w : words())
            if (w.displayMode == 3)
                n++;
        return n;
    }

    /** The player's finger from the word's first letter to its last, on the board. */
    static void drag(AppHost host, Activity game, WSSWord word) {
        // Touches go to the boosterMarks view, with coordinates taken from charsGrid's cell size.
        View board = game.findViewById(R.id.boosterMarks);
        CGSize cell = ((WSSCharsGridControllerView) game.findViewById(R.id.charsGrid)).gridCellSize();
        float cellWidth = cell.Width, cellHeight = cell.Height;
        // The centre of a cell: column 2 with 40-pixel cells gives x = 2.5 × 40 = 100.
        float x0 = (word.startPosition.column + 0.5f) * cellWidth, y0 = (word.startPosition.row + 0.5f) * cellHeight;
        float x1 = (word.endPosition.column + 0.5f) * cellWidth, y1 = (word.endPosition.row + 0.5f) * cellHeight;
        long t = SystemClock.uptimeMillis();
        // Down on the first letter, one move straight to the last, then up, 50 ms apart and
        // sharing one down time.
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        // Five host steps let the app handle the gesture before the caller checks the result.
        for (int i = 0; i < 5; i++)
            host.step();
    }

    /** Taps the booster and confirms it in the popup, then waits for the server's answer to be shown. */
    static void useBooster(AppHost host, Activity game, int booster) {
        // A disabled booster fails here at once instead of being clicked without effect.
        assertTrue(game.findViewById(booster).isEnabled());
        game.findViewById(booster).performClick();
        String use = game.getString(R.string.game_boosterbutton_use);
        assertTrue(host.waitFor(() -> AppHost.findInWindows(R.id.pop_button_1, use) != null, 10000));
        AppHost.findInWindows(R.id.pop_button_1, use).performClick();
        // The popup closing shows the confirm was handled; twenty steps then let the server's
        // answer reach the screen.
        assertTrue(host.waitFor(() -> AppHost.findInWindows(R.id.pop_button_1, use) == null, 10000));
        for (int i = 0; i < 20; i++)
            host.step();
    }
}
