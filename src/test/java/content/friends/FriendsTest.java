/*
 * Checks the Facebook friend paths using stubbed Facebook data set as system properties. The app's
 * player signs in with Facebook. From the duel friends list they pick a friend who also plays and
 * reach the invitation screen for that player. They then invite another friend from the settings
 * and see the balance grow by one coin. The second player is bound on the server to one of the
 * stub friend ids, so that the app can match him.
 */
package content.friends;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import DataModel.PlayerInfo;
import content.GamesActivity;
import content.NewSoloActivity;
import content.login.LoginActivity;
import content.settings.SettingsViewController;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class FriendsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
        // The stub Facebook login gives this id and name, and these id:name pairs as the player's
        // friends. Bobbin's id matches the profile bound in the test; Cleo is the friend invited
        // from the settings.
        System.setProperty("stub.facebook.id", "fb1001");
        System.setProperty("stub.facebook.name", "Fern");
        System.setProperty("stub.facebook.friends", "fb2002:Bobbin,fb3003:Cleo");
    }

    @Test
    public void aFacebookPlayerPicksAFacebookFriendForADuelAndInvitesFriends() throws Exception {
        SecondPlayer bob = new SecondPlayer("Bobbin");
        // Binding fb2002 to Bobbin's account makes that stub friend a player the app can list, and
        // the test waits for the server to confirm the binding.
        bob.send("addFbProfile", new JSONObject().put("me", new JSONObject().put("id", "fb2002")));
        bob.await("DPFbBindNotification");

        AppHost host = new AppHost();
        host.launch(RuntimeEnvironment.getApplication());
        // Tapping the Facebook button on the login screen signs in with the stubbed profile.
        host.runUntil(LoginActivity.class, 90000).findViewById(R.id.facebookBtn).performClick();
        Activity games = host.runUntil(GamesActivity.class, 90000);
        // The profile must be loaded before the games screen's buttons and balance are read.
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.ProfileLoaded, 30000));

        assertTrue(host.waitFor(() -> AppHost.find(games, R.id.gameBtn, "Duel") != null, 30000));
        // Duel -> Friends: the Facebook friend who plays is listed; a tap leads to the invitation screen
        ((ViewGroup) AppHost.find(games, R.id.gameBtn, "Duel").getParent()).findViewById(R.id.easyBtn).performClick();
        Activity friends = host.runUntil(FriendsActivity.class, 60000);
        ListView list = friends.findViewById(R.id.listView1);
        assertTrue(host.waitFor(() -> list.getAdapter() != null && shadowOf(list).findIndexOfItemContainingText("Bobbin") >= 0, 30000));
        assertTrue(AppHost.texts(friends).contains(friends.getString(R.string.facebook)));
        shadowOf(list).clickFirstItemContainingText("Bobbin");
        Activity invite = host.runUntil(NewSoloActivity.class, 60000);
        // The invitation screen receives the tapped player as a parcelable extra, and its id must
        // be Bobbin's server id.
        assertEquals(bob.id, ((PlayerInfo) invite.getIntent().getParcelableExtra("PLAYER")).Id);

        // Settings -> invite friends: the chosen friend's request is sent and the server pays the invitation reward
        invite.finish();
        // Closing both screens returns to the games screen, whose menu holds the settings.
        friends.finish();
        host.runUntil(GamesActivity.class, 60000);
        // The balance is read before inviting, so the reward shows as one coin more than this
        // value.
        long coins = Statics.MyProfileViewModel.mDPPlayerInfo.Balance;
        shadowOf(host.top()).clickMenuItem(R.id.action_settings);
        host.runUntil(SettingsViewController.class, 60000).findViewById(R.id.inviteLyt).performClick();
        Activity inviteFriends = host.runUntil(InviteFriendsViewController.class, 60000);
        ListView candidates = inviteFriends.findViewById(R.id.listView1);
        assertTrue(host.waitFor(() -> candidates.getAdapter() != null && shadowOf(candidates).findIndexOfItemContainingText("Cleo") >= 0, 30000));
        shadowOf(candidates).clickFirstItemContainingText("Cleo");
        inviteFriends.findViewById(R.id.inviteBtn).performClick();
        // The reward comes from the server, so the test waits up to 30 s for the balance to reach
        // coins + 1.
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mDPPlayerInfo.Balance == coins + 1, 30000));
        bob.close();
    }
}
