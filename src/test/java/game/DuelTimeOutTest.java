/*
 * Drives an invitation duel between the app, signed in as a guest, and a second player who speaks
 * to the server over a socket. Both turns run out with no word found, and the test checks that
 * this ends in a draw. Ned invites and accepts by messages, and the app accepts the invitation
 * popup. Ned then starts and lets his turn expire, and the app opens the match and lets its own
 * turn expire too. The turn length is a static setting on the shared servers, so it is set to 3
 * before any message is sent and reset to 0 in the finally block, whether or not an assertion
 * fails.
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

import DataModel.Invitation;
import DataModel.MatchHeader;
import host.AppHost;
import host.SecondPlayer;

/** Turn-based duels: turns that time out, and a draw. */
@RunWith(RobolectricTestRunner.class)
public class DuelTimeOutTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void turnsThatTimeOutPassTheTurnAndEndTheGameInADraw() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Max");
        String me = myId(host);
        SecondPlayer ned = new SecondPlayer("Ned");
        AppHost.game.duels.turnSeconds = 3;
        try {
            ned.send("invite", new JSONObject().put("opponent_id", me).put("difficulty", "easy").put("category_id", 1));
            String id = ((JSONObject) ned.await("DPInvitationSentNotification")).getString("id");
            ned.send("accept", new JSONObject().put("invitation_id", id));
            tap(host, games, item -> item instanceof Invitation && ((Invitation) item).Id.equals(id));
            assertTrue(host.waitFor(() -> popup().getContentView().findViewById(R.id.pop_button_1) != null, 10000));
            popup().getContentView().findViewById(R.id.pop_button_1).performClick();
            ned.await("DPInvitationAcceptedByOpponentNotification");

            // Ned starts and finds nothing: his time runs out and the turn is the app's
            ned.send("startPlaying", new JSONObject().put("match_id", id));
            ned.await("WSSPlayerCanStartPlaying");
            // The timeout notice names turn 2, the app's turn, which Ned's expired turn passed to.
            assertEquals(2, ((JSONObject) ned.await("WSSNextTurnTimeoutNotification")).getInt("turn"));
            assertTrue(host.waitFor(() -> shows(popup(), "Ned ran out of time. It's your turn!"), 20000));

            // the app's turn runs out as well: 0 to 0, a draw
            tap(host, games, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id));
            // The game screen is opened but nothing is dragged, so the app's three seconds run out
            // and the end screen follows.
            host.runUntil(WSSGameViewController.class, 30000);
            Activity end = host.runUntil(EndOfGame.class, 30000);
            assertTrue(end instanceof EndOfGame);
            // The server reports "0" for this 0 to 0 game; the won duel in the rewards test
            // reports "2".
            assertEquals("0", ((JSONObject) ned.await("WSSGameOverTimeoutNotification")).getString("result"));
            assertTrue(host.waitFor(() -> AppHost.texts(end).contains(end.getString(R.string.you_draw)), 20000));
        } finally {
            // Reset even when an assertion above fails, so later tests on the same servers keep
            // their own turn length.
            AppHost.game.duels.turnSeconds = 0;
        }
        ned.close();
    }
}
