/*
 * Checks declining a duel invitation. The second player invites over its connection, and the app's
 * player declines from the invitation row's popup. The server then tells the inviter, and the
 * app's invitation list empties.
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
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

/** Turn-based duels: declining an invitation. */
@RunWith(RobolectricTestRunner.class)
public class DuelDeclineTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aDeclinedInvitationLeavesTheListAndTheInviterIsTold() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Ed");
        String me = myId(host);
        SecondPlayer fay = new SecondPlayer("Fay");

        fay.send("invite", new JSONObject().put("opponent_id", me).put("difficulty", "hard").put("category_id", 1));
        // The invitation's id, matched against the row tapped and against the inviter's decline
        // notice.
        String id = ((JSONObject) fay.await("DPInvitationSentNotification")).getString("id");
        // the invitation's sliding notice first, so that the latest popup is the one the row opens
        assertTrue(host.waitFor(() -> shows(popup(), "Fay invited you to a game."), 20000));
        tap(host, games, item -> item instanceof Invitation && ((Invitation) item).Id.equals(id));
        // Waits until the popup opened by the row has its second button.
        assertTrue(host.waitFor(() -> popup().getContentView().findViewById(R.id.pop_button_2) != null, 10000));
        popup().getContentView().findViewById(R.id.pop_button_2).performClick();

        assertEquals(id, ((JSONObject) fay.await("DPInvitationDeclinedByOpponentNotification")).getString("id"));
        // Checked in the matches model: no invitation may remain after the decline.
        assertTrue(host.waitFor(() -> Statics.MyMatchesViewModel.Invitations.isEmpty(), 20000));
        fay.close();
    }
}
