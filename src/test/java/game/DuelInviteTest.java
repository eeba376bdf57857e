/*
 * Checks inviting a player from their profile. The second player's invitation row leads there, and
 * the profile's Play button opens the invitation screen, where medium difficulty is chosen and
 * sent. The second player's received notice carries the app player's name and that difficulty. The
 * app then returns to the profile, and back on the games list a row for the sent invitation's id
 * appears.
 */
package game;

import static org.junit.Assert.assertEquals;
import static game.DuelSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.Invitation;
import content.GamesActivity;
import content.NewSoloActivity;
import content.ProfileActivity;
import host.AppHost;
import host.SecondPlayer;

/** Turn-based duels: inviting a player. */
@RunWith(RobolectricTestRunner.class)
public class DuelInviteTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aPlayerIsInvitedFromTheirProfile() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Cy");
        String me = myId(host);
        SecondPlayer di = new SecondPlayer("Di");

        // Di's invitation row leads to Di's profile, whose Play button opens the invitation screen
        di.send("invite", new JSONObject().put("opponent_id", me).put("difficulty", "easy").put("category_id", 1));
        // Waits for the server's confirmation so that the row exists before the list is searched.
        di.await("DPInvitationSentNotification");
        View row = row(host, games, item -> item instanceof Invitation);
        row.findViewById(R.id.imageView).performClick();
        Activity profile = host.runUntil(ProfileActivity.class, 30000);
        // The Play button is clicked only once the profile shows it.
        assertTrue(host.waitFor(() -> profile.findViewById(R.id.playBtn) != null && profile.findViewById(R.id.playBtn).isShown(), 30000));
        profile.findViewById(R.id.playBtn).performClick();
        Activity invite = host.runUntil(NewSoloActivity.class, 30000);
        invite.findViewById(R.id.mediumButton).performClick();
        invite.findViewById(R.id.playBtn).performClick();

        JSONObject received = (JSONObject) di.await("DPInvitationReceivedNotification");
        assertEquals("Cy", received.getJSONObject("sender_info").getString("username"));
        assertEquals("medium", received.getString("difficulty"));
        // Sending leaves the invitation screen and returns to the profile.
        assertTrue(host.waitFor(() -> host.top() instanceof ProfileActivity, 20000));
        host.top().onBackPressed();
        Activity back = host.runUntil(GamesActivity.class, 20000);
        // row fails the test if no such row appears within 20 seconds.
        row(host, back, item -> item instanceof Invitation && ((Invitation) item).Id.equals(received.optString("id")));
        di.close();
    }
}
