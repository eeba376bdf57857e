package game;

import static org.junit.Assert.assertEquals;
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
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.Predicate;

import DataModel.Invitation;
import DataModel.MatchHeader;
import GameEngine.domain.CGSize;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSWord;
import content.GamesActivity;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

/** Turn-based duels from the games screen, against a second player of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DuelTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void anInvitationAcceptedIsPlayedTurnByTurnToTheEnd() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Ann");
        String me = myId(host);
        SecondPlayer bo = new SecondPlayer("Bo");

        // Bo invites; the app shows the notice and the invitation, and accepts it from its popup
        bo.send("invite", new JSONObject().put("opponent_id", me).put("difficulty", "easy").put("category_id", 1));
        String id = ((JSONObject) bo.await("DPInvitationSentNotification")).getString("id");
        assertTrue(host.waitFor(() -> shows(popup(), "Bo invited you to a game."), 20000));
        tap(host, games, item -> item instanceof Invitation && ((Invitation) item).Id.equals(id));
        assertTrue(host.waitFor(() -> popup().getContentView().findViewById(R.id.pop_button_1) != null, 10000));
        popup().getContentView().findViewById(R.id.pop_button_1).performClick();
        assertEquals(id, ((JSONObject) bo.await("DPInvitationAcceptedByOpponentNotification")).getString("id"));

        // Bo (who invited) plays the first turn and finds every word; the turn passes to the app
        playEveryWord(bo, id, 1);
        assertTrue(host.waitFor(() -> shows(popup(), "Bo has played. It's your turn!"), 20000));

        // the app's turn: from the my-turn row, every word dragged on the board
        tap(host, games, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id));
        Activity game = host.runUntil(WSSGameViewController.class, 30000);
        assertTrue(host.waitFor(() -> Statics.gameManager.viewModel != null && ((WSSGameViewController) game).playerCanPlay, 30000));
        assertTrue(Statics.gameManager.viewModel.matchData.RemainingSeconds > 400);
        for (WSSWord word : Statics.gameManager.viewModel.words().words()) {
            drag(game, word.startPosition, word.endPosition);
            assertTrue(host.waitFor(() -> word.crossedOut, 20000));
            host.waitFor(() -> ((WSSGameViewController) game).playerCanPlay || game.isFinishing(), 20000);
        }
        Activity end = host.runUntil(EndOfGame.class, 30000);
        assertTrue(end instanceof EndOfGame);

        // the end: the winner as the server decided it, on the screen, in the profile and in the games list
        JSONObject over = (JSONObject) bo.await("WSSGameOverNotification");
        JSONObject match = over.getJSONObject("match");
        String result = match.getString("result");
        assertEquals(match.getLong("p1_score") > match.getLong("p2_score") ? "1" : match.getLong("p2_score") > match.getLong("p1_score") ? "2" : "0", result);
        host.waitFor(() -> AppHost.texts(end).size() > 3, 10000);
        String shown = end.getString(result.equals("2") ? R.string.you_won : result.equals("1") ? R.string.you_lost : R.string.you_draw);
        assertTrue(AppHost.texts(end).toString(), AppHost.texts(end).contains(shown));
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon + Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost == (result.equals("0") ? 0 : 1)
                && Statics.MyProfileViewModel.mDPPlayerInfo.Experience > 0, 10000));
        assertTrue(Statics.MyMatchesViewModel.EndedMatches.stream().anyMatch(m -> m.Id.equals(id)));
        bo.close();
    }

    // ---------------------------------------------------------------- helpers

    private static String myId(AppHost host) {
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.ProfileLoaded && Statics.MyMatchesViewModel.Loaded, 30000));
        return Statics.MyProfileViewModel.mDPPlayerInfo.Id;
    }

    /** The second player's whole turn: starts it, reads the puzzle and finds each word. */
    private static void playEveryWord(SecondPlayer p, String matchId, int turn) throws Exception {
        p.send("startPlaying", new JSONObject().put("match_id", matchId));
        p.await("WSSPlayerCanStartPlaying");
        p.send("getMatchData", new JSONObject().put("match_id", matchId));
        JSONArray words = ((JSONObject) p.await("WSSMatchDataNotification")).getJSONObject("puzzle").getJSONArray("words");
        for (int i = 0; i < words.length(); i++) {
            p.send("play", new JSONObject().put("match_id", matchId).put("turn", turn).put("word", words.getJSONObject(i).getLong("l")));
            p.await(i < words.length() - 1 ? "WSSNextMoveNotification" : turn == 1 ? "WSSNextTurnNotification" : "WSSGameOverNotification");
        }
    }

    /** Taps the games list's row of the item, as a player would. */
    private static void tap(AppHost host, Activity games, Predicate<Object> which) {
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

    /** A finger drawn on the board from one letter to another. */
    private static void drag(Activity game, WSSGridPosition from, WSSGridPosition to) {
        CGSize cell = ((WSSCharsGridControllerView) game.findViewById(R.id.charsGrid)).gridCellSize();
        View board = game.findViewById(R.id.boosterMarks);
        float x0 = (from.column + 0.5f) * cell.Width, y0 = (from.row + 0.5f) * cell.Height;
        float x1 = (to.column + 0.5f) * cell.Width, y1 = (to.row + 0.5f) * cell.Height;
        board.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, y0, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, x1, y1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** The popup window shown last (sliding notices and popups). */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    private static boolean shows(PopupWindow popup, String text) {
        return popup != null && popup.getContentView() != null && AppHost.texts(popup.getContentView()).contains(text);
    }
}
