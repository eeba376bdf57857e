/*
 * Plays a challenge to its end. A guest joins the pro room and opens its game, then a second
 * player joins over the socket and scores one word. With the challenge length cut to 25 seconds by
 * a system property, the guest's run times out and the run-over popup leads to the rankings. The
 * test checks the final order, the xp changes and the empty timer there. Back on the games screen,
 * it scrolls the list until the ended challenge shows with the guest's rank and her own score.
 */
package content.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static content.challenge.ChallengeScreens.room;
import static content.challenge.ChallengeScreens.rows;
import static content.challenge.ChallengeScreens.toLobby;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import content.GamesActivity;
import game.WSSGameViewController;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class ChallengeEndTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void atItsEndAChallengeRanksItsPlayersAndMovesToTheEndedGames() throws Exception {
        System.setProperty("standin.challenge_seconds", "25");
        try {
            AppHost host = new AppHost();
            Activity games = host.startAsGuest("Fay");
            Activity lobby = toLobby(host, games);
            // The rooms come from the server, so the pro room is awaited before its play button is
            // clicked.
            host.waitFor(() -> room(lobby, "Pro") != null, 30000);
            room(lobby, "Pro").findViewById(R.id.smallPlayBtn).performClick();
            host.runUntil(WSSGameViewController.class, 60000);
            assertTrue(host.waitFor(() -> Statics.gameManager.viewModel != null, 60000));
            // The challenge id comes from the match the game screen loaded. It is used to ask the
            // server for the same challenge's run data on Gus's behalf.
            String id = Statics.gameManager.viewModel.matchData.Id;
            // the server set the challenge's end when its first run started
            assertTrue(host.waitFor(() -> Statics.MyMatchesViewModel.GetChallenge(id) != null
                    && Statics.MyMatchesViewModel.GetChallenge(id).Challenge.EndsAt > 0, 30000));

            SecondPlayer gus = new SecondPlayer("Gus");
            gus.send("joinChallenge", new JSONObject().put("room_type", "pro"));
            gus.await("JoinChallenge");
            gus.send("getLoadChallengeRunData", new JSONObject().put("challenge_id", id));
            JSONObject run = ((JSONArray) gus.await("DPLoadChallengeRunData")).getJSONObject(0);
            // The "l" value of the first puzzle word is what challengePlay takes as the word. Fay
            // finds no word, so this one word puts Gus ahead.
            long word = run.getJSONObject("puzzle").getJSONArray("words").getJSONObject(0).getLong("l");
            gus.send("challengePlay", new JSONObject().put("challenge_id", id).put("word", word));
            gus.await("DPChallengeNextMoveNotification");

            // Fay's time runs out with the challenge: her game ends and its popup leads to the rankings
            Application app = RuntimeEnvironment.getApplication();
            // The popup is matched by its header text, since other popups may be the latest window
            // before the run-over one shows.
            assertTrue(host.waitFor(() -> shadowOf(app).getLatestPopupWindow() != null && shadowOf(app).getLatestPopupWindow().isShowing()
                    && ((TextView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_header_txt)).getText().toString()
                    .equals(app.getString(R.string.challenge_run_over_popup_header)), 60000));
            shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.pop_button_1).performClick();
            Activity rankings = host.runUntil(RankingsActivity.class, 30000);

            // Awaited on Gus's socket: the end notice must name this same challenge.
            JSONObject over = (JSONObject) gus.await("ChallengeOver");
            assertEquals(id, over.getString("challenge_id"));
            // rows lists the names from top to bottom, and both the 10 and the -10 xp values must
            // be shown.
            assertTrue("the final order", host.waitFor(() -> rows(rankings).equals(List.of("Gus", "Fay"))
                    && AppHost.find(rankings, R.id.xpText, "10") != null && AppHost.find(rankings, R.id.xpText, "-10") != null, 30000));
            // An ended challenge shows no time left.
            assertEquals("", ((TextView) rankings.findViewById(R.id.txt_timer)).getText().toString());

            // back on the games screen the challenge is in the ended section, with Fay's rank and her own score
            rankings.onBackPressed();
            host.runUntil(LobbyActivity.class, 30000).onBackPressed();
            assertTrue(host.runUntil(GamesActivity.class, 30000) == games);
            ListView list = games.findViewById(R.id.listView1);
            assertTrue(AppHost.texts(games).toString(), host.waitFor(() -> {
                // Scrolls to the end on each try because the ended section sits at the bottom, and
                // ListView only creates rows for the visible range.
                list.setSelection(list.getCount() - 1);
                return AppHost.find(games, R.id.textRank, games.getString(R.string.challenge_rank)) != null;
            }, 30000));
            // Within the rank label's parent, textView0 holds the rank number. The following climb
            // to the list's direct child reaches the whole row, whose textView3 holds the score.
            View row = (View) AppHost.find(games, R.id.textRank, games.getString(R.string.challenge_rank)).getParent();
            assertEquals("2", ((TextView) row.findViewById(R.id.textView0)).getText().toString());
            while (row.getParent() != list)
                row = (View) row.getParent();
            assertEquals("Fay's, not Gus's", "0", ((TextView) row.findViewById(R.id.textView3)).getText().toString());
            gus.close();
        } finally {
            // Cleared in finally so the short challenge length does not reach other tests.
            System.clearProperty("standin.challenge_seconds");
        }
    }
}
