/*
 * Starts a guest with AppHost.startAsGuest, opens the settings from the games menu, and presses
 * the row that reads join_the_community for a guest, which must reach JoinTheCommunityActivity.
 * Each test then presses one sign-in button. For Facebook and Google, signedInAgainAs checks that
 * the app returns to the settings with the new login type, that the type and the guest's name are
 * kept across a restart without LoginActivity, and that the row then reads logout. The e-mail
 * choice is followed only as far as LoginWithEmailActivity.
 */
package content.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.ccgames.wordsearch.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.MSUser;
import content.GamesActivity;
import content.settings.SettingsViewController;
import host.AppHost;
import wordsearch.DPPreferences;

/** A guest joins the community from the settings: by Facebook or Google (the account is bound and kept), or by e-mail. */
@RunWith(RobolectricTestRunner.class)
public class GuestJoinsTheCommunityTest {
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @After
    public void uninstall() {
        host.close();
        // The stored user is wiped so the next test starts as a new guest.
        DPPreferences.getInstance(null).clearAllData();
    }

    @Test
    public void aGuestWhoBindsFacebookIsAFacebookPlayerFromThenOn() {
        // Only the account id is set, with no name property, so the name checked later is the
        // guest's nickname, kept through the binding.
        System.setProperty("stub.facebook.id", "fb-7701");
        Activity join = openJoinFromSettings("Finch");
        join.findViewById(R.id.facebookBtn).performClick();
        signedInAgainAs("fb", "Finch");
    }

    @Test
    public void aGuestWhoBindsGoogleIsAGooglePlayerFromThenOn() {
        System.setProperty("stub.google.id", "g-7702");
        Activity join = openJoinFromSettings("Gull");
        join.findViewById(R.id.googleBtn).performClick();
        signedInAgainAs("googlep", "Gull");
    }

    @Test
    public void aGuestCanChooseToJoinByEmail() {
        Activity join = openJoinFromSettings("Heron");
        join.findViewById(R.id.emailBtn).performClick();
        assertTrue(host.runUntil(LoginWithEmailActivity.class, 30000) instanceof LoginWithEmailActivity);
    }

    private Activity openJoinFromSettings(String nickname) {
        Activity games = host.startAsGuest(nickname);
        // The nickname showing on the top screen means the guest's profile has loaded.
        assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains(nickname), 60000));
        shadowOf(games).clickMenuItem(R.id.action_settings);
        Activity settings = host.runUntil(SettingsViewController.class, 30000);
        assertTrue(AppHost.texts(settings).contains(settings.getString(R.string.join_the_community)));
        // The same logout row, for a guest, leads to joining instead of logging out.
        settings.findViewById(R.id.logoutLyt).performClick();
        Activity join = host.runUntil(JoinTheCommunityActivity.class, 30000);
        assertTrue(host.started.toString(), join instanceof JoinTheCommunityActivity);
        return join;
    }

    /** The bind ends back on the settings; after a restart the player is signed in with that account, under the same name. */
    private void signedInAgainAs(String loginType, String name) {
        // The bind must return to the settings, and the login type must change at once, before any
        // restart.
        assertTrue(host.started.toString(), host.runUntil(SettingsViewController.class, 30000) instanceof SettingsViewController);
        assertEquals(loginType, MSUser.getInstance().LoginType);

        host.restart();
        Activity games = host.runUntil(GamesActivity.class, 60000);
        assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains(name), 60000));
        // A bound account restarts straight into the games, and LoginActivity must not appear
        // among the started activities.
        assertFalse(host.started.toString(), host.started.contains("LoginActivity"));
        assertEquals(loginType, MSUser.getInstance().LoginType);
        shadowOf(games).clickMenuItem(R.id.action_settings);
        Activity settings = host.runUntil(SettingsViewController.class, 30000);
        // The row that offered joining now offers logging out.
        assertTrue(AppHost.texts(settings).contains(settings.getString(R.string.logout)));
    }
}
