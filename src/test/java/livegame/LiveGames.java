package livegame;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;

import GameEngine.domain.CGSize;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSWord;
import content.livegame.LiveSearchActivity;
import game.EndOfGame;
import game.WSSCharsGridControllerView;
import game.WSSGameViewController;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.DPPreferences;
import wordsearch.Statics;

/** What the live-game tests do as a player: open the live search, get paired with a second player, drag over a word. */
final class LiveGames {
    private LiveGames() {
    }

    /** On the games screen: Duel, then Live. */
    static void tapLive(AppHost host, Activity games) {
        host.waitFor(() -> AppHost.find(games, R.id.gameBtn, "Duel") != null, 30000);
        AppHost.find(games, R.id.gameBtn, "Duel").performClick();
        host.settle(500);
        games.findViewById(R.id.hardBtn).performClick();
    }

    /** The app's guest (who has seen the live onboarding) searches, the second player too: the app's live game screen. */
    static Activity paired(AppHost host, Activity games, SecondPlayer rival) throws Exception {
        DPPreferences.getInstance(games).set("KEY_LIVE_ONBOARDING_SEEN", 1);
        tapLive(host, games);
        host.runUntil(LiveSearchActivity.class, 30000);
        host.waitFor(() -> AppHost.texts(host.top()).contains(host.top().getString(R.string.searching_players)), 30000);
        rival.send("findLiveMatch", new JSONObject());
        rival.await("DPFindLiveMatchOkNotification");
        rival.await("DPLiveMatchCreatedNotification");
        Activity game = host.runUntil(WSSGameViewController.class, 30000);
        host.waitFor(() -> Statics.gameManager != null && Statics.gameManager.viewModel != null, 30000);
        return game;
    }

    /** The live game's end screen, past the interstitial ad the app shows over it once the video offer on it closes. */
    static Activity endScreen(AppHost host) {
        host.waitFor(() -> host.started.contains("EndOfGame"), 30000);
        host.settle(1000);
        if (!(host.top() instanceof EndOfGame))
            host.top().onBackPressed();
        return host.runUntil(EndOfGame.class, 30000);
    }

    /** The second player asks for the match's data, as its game screen would: the match as it sees it. */
    static JSONObject data(SecondPlayer rival, String matchId) throws Exception {
        rival.send("getLiveMatchData", new JSONObject().put("match_id", matchId));
        return (JSONObject) rival.await("WSSMatchDataNotification");
    }

    /** The word's place as the server knows it (start row, column, end row, column, a byte each). */
    static long location(WSSWord w) {
        return w.startPosition.row | w.startPosition.column << 8 | w.endPosition.row << 16 | w.endPosition.column << 24;
    }

    /** A finger from the word's first letter to its last on the game board. */
    static void drag(Activity game, WSSWord word) {
        CGSize cell = ((WSSCharsGridControllerView) game.findViewById(R.id.charsGrid)).gridCellSize();
        View board = game.findViewById(R.id.boosterMarks);
        touch(board, MotionEvent.ACTION_DOWN, word.startPosition, cell);
        touch(board, MotionEvent.ACTION_MOVE, word.endPosition, cell);
        touch(board, MotionEvent.ACTION_UP, word.endPosition, cell);
    }

    private static void touch(View board, int action, WSSGridPosition at, CGSize cell) {
        long now = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(now, now, action, (at.column + 0.5f) * cell.Width, (at.row + 0.5f) * cell.Height, 0);
        board.dispatchTouchEvent(e);
        e.recycle();
    }
}
