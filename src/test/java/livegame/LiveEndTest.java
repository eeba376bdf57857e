/*
 * Plays a live duel to its end: the app's guest is paired with a second socket player, who finds
 * every word but the first, and the app's player drags that last one. The test checks the
 * game-over notification the second player gets and the app's end screen with both players' XP.
 * Back on the games screen, it checks that the ended match sits in the Live section and opens its
 * report.
 */
package livegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import DataModel.GameOverEvent;
import DataModel.MatchHeader;
import GameEngine.domain.WSSWord;
import content.GamesActivity;
import game.EndOfGame;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class LiveEndTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void theLastWordFoundEndsTheGameForBothAndTheGameStaysInTheLiveList() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        SecondPlayer rival = new SecondPlayer("Rival");
        Activity game = LiveGames.paired(host, games, rival);
        // The match id comes from the app's game manager, which paired() waits for before
        // returning.
        String matchId = Statics.gameManager.matchId;
        LiveGames.data(rival, matchId);
        rival.await("DPStatrtLiveMatchNotification");

        // the second player finds all words but one, the app's player the last
        List<WSSWord> words = Statics.gameManager.viewModel.words().words();
        for (int i = 1; i < words.size(); i++) {
            // location packs start row, column, end row and column a byte each: start (2, 3) to
            // end (2, 7) gives 2 | 3<<8 | 2<<16 | 7<<24 = 117572354.
            rival.send("playLive", new JSONObject().put("match_id", matchId).put("word", LiveGames.location(words.get(i))));
            rival.await("DPLivePlayOkNotification");
        }
        // All but word 0 must show crossed out in the app before it drags the last one; with 8
        // words, that is 7.
        assertTrue(host.waitFor(() -> words.stream().filter(w -> w.crossedOut).count() == words.size() - 1, 20000));
        host.settle(3000);
        LiveGames.drag(game, words.get(0));

        JSONObject over = (JSONObject) rival.await("WSSLiveGameOverNotification");
        assertEquals("ended", over.getJSONObject("match").getString("status"));
        assertEquals("2", over.getJSONObject("match").getString("result"));
        Activity end = LiveGames.endScreen(host);
        assertTrue(end.getIntent().hasExtra("IS_LIVE"));
        assertEquals(matchId, ((GameOverEvent) end.getIntent().getParcelableExtra("GOE")).Match.Id);
        assertTrue(AppHost.texts(end).toString(), AppHost.texts(end).contains("Rival"));
        // the XP each gained, the winner (Rival) first
        assertTrue(AppHost.texts(end).toString(), host.waitFor(() -> AppHost.find(end, R.id.txtXp1, "20") != null
                && AppHost.find(end, R.id.txtXp2, "5") != null, 10000));

        // back on the games screen, the game is under Live among the ended games, and opens its report
        // (back from the report, the game and the ad the app shows on leaving it)
        for (int i = 0; i < 5 && !(host.top() instanceof GamesActivity); i++) {
            // Up to five back presses, each after 2 s of settling, leave the end screen, the
            // report and the ad; the loop stops as soon as the games screen is on top.
            host.settle(2000);
            host.top().onBackPressed();
        }
        Activity list = host.runUntil(GamesActivity.class, 30000);
        assertTrue(host.started.toString(), list instanceof GamesActivity);
        ListView rows = list.findViewById(R.id.listView1);
        // The list may fill only after the screen settles, and position matches the row only once
        // its status is ended.
        assertTrue(host.waitFor(() -> position(rows, matchId) >= 0, 20000));
        int position = position(rows, matchId);
        rows.setSelection(position);
        host.settle(1000);
        // A ListView keeps views only for visible rows, so setSelection scrolls the row in, and
        // the child index is the position less the first visible one.
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        assertTrue(AppHost.texts(row).toString(), AppHost.texts(row).contains("Rival"));
        String section = null;
        // Section headers are String items, so the last one above the match's row names its
        // section.
        for (int i = 0; i < position; i++)
            if (rows.getItemAtPosition(i) instanceof String)
                section = (String) rows.getItemAtPosition(i);
        assertEquals(list.getString(R.string.live), section);
        rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        Activity report = host.runUntil(EndOfGame.class, 30000);
        assertEquals(matchId, report.getIntent().getStringExtra("MATCH_ID"));
        assertTrue(report.getIntent().hasExtra("IS_LIVE"));
        assertTrue(host.waitFor(() -> AppHost.texts(report).contains("Rival"), 20000));
        assertTrue(AppHost.texts(report).containsAll(java.util.Arrays.asList("Quill", report.getString(R.string.you_lost))));
    }

    /** Where the games list holds that match, ended, or -1. */
    private static int position(ListView rows, String matchId) {
        // Returns -1 while the list has no adapter yet; with a header at 0 and the ended match at
        // 3, it returns 3.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++)
            if (rows.getItemAtPosition(i) instanceof MatchHeader && ((MatchHeader) rows.getItemAtPosition(i)).Id.equals(matchId)
                    && ((MatchHeader) rows.getItemAtPosition(i)).Status.equals("ended"))
                return i;
        return -1;
    }
}
