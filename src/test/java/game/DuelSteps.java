package game;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ccgames.wordsearch.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import DataModel.Invitation;
import GameEngine.domain.CGSize;
import GameEngine.domain.WSSGridPosition;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

/** Steps of the duel tests: the second player's turn, and a player's taps and drags on the games list and the board. */
final class DuelSteps {

    private DuelSteps() {
    }

    static String myId(AppHost host) {
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.ProfileLoaded && Statics.MyMatchesViewModel.Loaded, 30000));
        return Statics.MyProfileViewModel.mDPPlayerInfo.Id;
    }

    /** The second player's whole turn: starts it, reads the puzzle and finds each word. */
    static void playEveryWord(SecondPlayer p, String matchId, int turn) throws Exception {
        p.send("startPlaying", new JSONObject().put("match_id", matchId));
        p.await("WSSPlayerCanStartPlaying");
        p.send("getMatchData", new JSONObject().put("match_id", matchId));
        JSONArray words = ((JSONObject) p.await("WSSMatchDataNotification")).getJSONObject("puzzle").getJSONArray("words");
        for (int i = 0; i < words.length(); i++) {
            p.send("play", new JSONObject().put("match_id", matchId).put("turn", turn).put("word", words.getJSONObject(i).getLong("l")));
            p.await(i < words.length() - 1 ? "WSSNextMoveNotification" : turn == 1 ? "WSSNextTurnNotification" : "WSSGameOverNotification");
        }
    }

    /** The second player invites the app's player, who accepts; the second player plays the first turn through. */
    static String acceptedAndPlayedByTheInviter(AppHost host, Activity games, SecondPlayer p, String me) throws Exception {
        p.send("invite", new JSONObject().put("opponent_id", me).put("difficulty", "easy").put("category_id", 1));
        String id = ((JSONObject) p.await("DPInvitationSentNotification")).getString("id");
        tap(host, games, item -> item instanceof Invitation && ((Invitation) item).Id.equals(id));
        assertTrue(host.waitFor(() -> popup().getContentView().findViewById(R.id.pop_button_1) != null, 10000));
        popup().getContentView().findViewById(R.id.pop_button_1).performClick();
        p.await("DPInvitationAcceptedByOpponentNotification");
        playEveryWord(p, id, 1);
        assertTrue(host.waitFor(() -> Statics.MyMatchesViewModel.ActiveMatchesMyTurn.stream().anyMatch(m -> m.Id.equals(id)), 20000));
        return id;
    }

    /** Taps the games list's row of the item, as a player would. */
    static void tap(AppHost host, Activity games, Predicate<Object> which) {
        ListView list = games.findViewById(R.id.listView1);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; host.step()) {
            ListAdapter a = list.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++)
                if (a.getItem(i) != null && which.test(a.getItem(i))) {
                    list.performItemClick(a.getView(i, null, list), i, a.getItemId(i));
                    host.step();
                    return;
                }
        }
        fail("no such row in the games list");
    }

    /** The games list's row of the item. */
    static View row(AppHost host, Activity games, Predicate<Object> which) {
        ListView list = games.findViewById(R.id.listView1);
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; host.step()) {
            ListAdapter a = list.getAdapter();
            for (int i = 0; a != null && i < a.getCount(); i++)
                if (a.getItem(i) != null && which.test(a.getItem(i)))
                    return a.getView(i, null, list);
        }
        fail("no such row in the games list");
        return null;
    }

    /** Whether the games list holds a row of such an item. */
    static boolean listed(Activity games, Predicate<Object> which) {
        ListAdapter a = ((ListView) games.findViewById(R.id.listView1)).getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            if (a.getItem(i) != null && which.test(a.getItem(i)))
                return true;
        return false;
    }

    /** The view of that id once the screen shows it. */
    static View view(AppHost host, Activity activity, int id) {
        assertTrue(host.waitFor(() -> activity.findViewById(id) != null, 20000));
        return activity.findViewById(id);
    }

    /** Waits until the board shows the match and takes the player's moves. */
    static void boardReady(AppHost host, Activity game) {
        assertTrue(host.waitFor(() -> Statics.gameManager.viewModel != null && ((WSSGameViewController) game).playerCanPlay
                && ((WSSCharsGridControllerView) game.findViewById(R.id.charsGrid)).getChildCount() > 0, 30000));
    }

    /** A finger drawn on the board from one letter to another. */
    static void drag(Activity game, WSSGridPosition from, WSSGridPosition to) {
        CGSize cell = ((WSSCharsGridControllerView) game.findViewById(R.id.charsGrid)).gridCellSize();
        View board = game.findViewById(R.id.boosterMarks);
        float x0 = (from.column + 0.5f) * cell.Width, y0 = (from.row + 0.5f) * cell.Height;
        float x1 = (to.column + 0.5f) * cell.Width, y1 = (to.row + 0.5f) * cell.Height;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The popup window shown last (sliding notices and popups). */
    static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    static boolean shows(PopupWindow popup, String text) {
        return popup != null && popup.getContentView() != null && AppHost.texts(popup.getContentView()).contains(text);
    }
}
