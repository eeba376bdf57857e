/*
 * Opens a hard-room challenge game, then its rankings through the left avatar, and follows the
 * list as it changes. At first only the guest is listed, with a house banner among the rows and an
 * hours:minutes:seconds timer that ticks down. A second player then joins and, after scoring a
 * word over the socket, moves above the guest. houseBanner scans the list's laid-out rows for a
 * container whose first child is the SDK's BannerAd.
 */
package content.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static content.challenge.ChallengeScreens.room;
import static content.challenge.ChallengeScreens.rows;
import static content.challenge.ChallengeScreens.toLobby;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import game.WSSGameViewController;
import host.AppHost;
import host.SecondPlayer;
import prinerel.sdk.housead.BannerAd;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class ChallengeRankingsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void theRankingsCountDownAndMoveAsOthersJoinAndPlay() throws Exception {
        AppHost host = new AppHost();
        Activity lobby = toLobby(host, host.startAsGuest("Dan"));
        host.waitFor(() -> room(lobby, "Hard") != null, 30000);
        room(lobby, "Hard").findViewById(R.id.smallPlayBtn).performClick();
        Activity game = host.runUntil(WSSGameViewController.class, 60000);
        assertTrue(host.waitFor(() -> Statics.gameManager.viewModel != null, 60000));
        // Gives the game screen time to settle before its avatar is clicked.
        host.settle(1000);
        // the left avatar of a challenge game opens its rankings
        game.findViewById(R.id.leftProfile).performClick();
        Activity rankings = host.runUntil(RankingsActivity.class, 30000);
        // Only the guest is in the challenge so far, hence a single row.
        assertTrue(host.waitFor(() -> rows(rankings).size() == 1, 30000));
        // the rankings' ad zone leads with the house ad (Type 1): it shows below the players through the SDK's house banner
        ListView list = rankings.findViewById(R.id.listView1);
        assertTrue(AppHost.texts(list).toString(), host.waitFor(() -> houseBanner(list) != null, 30000));
        assertEquals(List.of("House ad", "Zone 46674"), AppHost.texts(houseBanner(list)));
        TextView timer = rankings.findViewById(R.id.txt_timer);
        // Two digits each for hours, minutes and seconds, for example 23:59:58.
        assertTrue(timer.getText().toString(), timer.getText().toString().matches("\\d\\d:\\d\\d:\\d\\d"));
        // The first reading is kept, and any later different text shows that the countdown runs.
        String shown = timer.getText().toString();
        assertTrue("the time left counts down", host.waitFor(() -> !timer.getText().toString().equals(shown), 10000));

        SecondPlayer eve = new SecondPlayer("Eve");
        eve.send("joinChallenge", new JSONObject().put("room_type", "hard"));
        String id = ((JSONObject) eve.await("JoinChallenge")).getString("challenge_id");
        // Eve has found no word yet and is expected below Dan.
        assertTrue("Eve joins the list", host.waitFor(() -> rows(rankings).equals(List.of("Dan", "Eve")), 30000));

        eve.send("getLoadChallengeRunData", new JSONObject().put("challenge_id", id));
        JSONObject run = ((JSONArray) eve.await("DPLoadChallengeRunData")).getJSONObject(0);
        long word = run.getJSONObject("puzzle").getJSONArray("words").getJSONObject(0).getLong("l");
        eve.send("challengePlay", new JSONObject().put("challenge_id", id).put("word", word));
        eve.await("DPChallengeNextMoveNotification");
        // One found word lifts Eve's score above Dan's, so the order flips.
        assertTrue("Eve moves to the top", host.waitFor(() -> rows(rankings).equals(List.of("Eve", "Dan")), 30000));
        eve.close();
    }

    /** The house banner among the list's rows, or null. */
    private static BannerAd houseBanner(ListView list) {
        // Only the current children are checked, the rows the ListView has laid out; a banner
        // scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++)
            if (list.getChildAt(i) instanceof ViewGroup && ((ViewGroup) list.getChildAt(i)).getChildAt(0) instanceof BannerAd)
                return (BannerAd) ((ViewGroup) list.getChildAt(i)).getChildAt(0);
        return null;
    }
}
