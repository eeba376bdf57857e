/*
 * Checks the challenge lobby against live server state. A second player joins the easy room first,
 * so that room must show one player and a prize of 10, while the hard and pro rooms show none. The
 * guest then joins the same room through its play button and leaves the game, and the count must
 * rise to two. The games tab must list the easy challenge, and a word found by the second player
 * must update that row's best score.
 */
package content.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static content.challenge.ChallengeScreens.category;
import static content.challenge.ChallengeScreens.persons;
import static content.challenge.ChallengeScreens.room;
import static content.challenge.ChallengeScreens.toLobby;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import game.WSSGameViewController;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class ChallengeLobbyTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void theLobbyShowsEachRoomsPlayersAndPrizeAndTheGamesTabListsMyChallenge() throws Exception {
        SecondPlayer rook = new SecondPlayer("Rook");
        rook.send("joinChallenge", new JSONObject().put("room_type", "easy"));
        // The challenge id is kept to load the run data and play a word for Rook later.
        String id = ((JSONObject) rook.await("JoinChallenge")).getString("challenge_id");

        AppHost host = new AppHost();
        Activity lobby = toLobby(host, host.startAsGuest("Ann"));
        // The counts are awaited because the lobby fills them in from the server after it opens.
        assertTrue("one player in the easy room", host.waitFor(() -> persons(room(lobby, "Easy")) == 1, 30000));
        assertEquals("10", ((TextView) room(lobby, "Easy").findViewById(R.id.coinValue)).getText().toString());
        assertEquals(0, persons(room(lobby, "Hard")) + persons(room(lobby, "Pro")));

        room(lobby, "Easy").findViewById(R.id.smallPlayBtn).performClick();
        Activity game = host.runUntil(WSSGameViewController.class, 60000);
        host.waitFor(() -> Statics.gameManager.viewModel != null, 60000);
        // Backing out of the game must return to the same lobby instance, not a new one.
        game.onBackPressed();
        assertTrue(host.runUntil(LobbyActivity.class, 30000) == lobby);
        assertTrue("two players in the easy room now", host.waitFor(() -> persons(room(lobby, "Easy")) == 2, 30000));

        lobby.findViewById(R.id.tabGames).performClick();
        host.settle(2000);
        // The row is found by its game type label, built from the category, a dash and the
        // localized easy difficulty name.
        View row = AppHost.find(lobby, R.id.textViewGameType, category() + "- " + lobby.getString(R.string.easy));
        assertNotNull(AppHost.texts(lobby).toString(), row);
        // Two levels above the label is the row body, which must show a 2 now that both players
        // have joined.
        assertTrue(AppHost.texts((View) row.getParent().getParent()).contains("2"));

        // Rook finds a word: the row's best score follows, while the tab repaints its running challenges
        rook.send("getLoadChallengeRunData", new JSONObject().put("challenge_id", id));
        JSONObject run = ((JSONArray) rook.await("DPLoadChallengeRunData")).getJSONObject(0);
        rook.send("challengePlay", new JSONObject().put("challenge_id", id)
                .put("word", run.getJSONObject("puzzle").getJSONArray("words").getJSONObject(0).getLong("l")));
        // The server's score is formatted with grouping separators, as the row shows it; for
        // example, 1200 becomes "1,200" in an English locale.
        String best = String.format("%,d", ((JSONObject) rook.await("DPChallengeNextMoveNotification")).getJSONObject("data").getLong("score"));
        assertTrue(best, host.waitFor(() -> {
            // The label is looked up again on each try, since views found in an earlier pass may
            // no longer be on screen. textView4 is read from three levels above the label's
            // container.
            View shown = AppHost.find(lobby, R.id.textViewGameType, category() + "- " + lobby.getString(R.string.easy));
            View item = (View) shown.getParent().getParent().getParent();
            return ((TextView) item.findViewById(R.id.textView4)).getText().toString().equals(best);
        }, 30000));
        rook.close();
    }
}
