package content.login;

import static content.login.EmailSignUp.enterEmail;
import static content.login.EmailSignUp.finish;
import static content.login.EmailSignUp.followLink;
import static content.login.EmailSignUp.get;
import static content.login.EmailSignUp.openEmailScreen;
import static content.login.EmailSignUp.reach;
import static content.login.EmailSignUp.signUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import DataModel.MSUser;
import content.GamesActivity;
import content.settings.SettingsViewController;
import host.AppHost;
import wordsearch.DPPreferences;
import wordsearch.Statics;

/** Signing in from the launcher by e-mail, access code, Facebook and Google, and signing out, with the restarts that follow. */
@RunWith(RobolectricTestRunner.class)
public class AccountSignInTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own host, and its
     * started list never carries over from an earlier test.
     */
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void servers() throws Exception {
        // Runs once, before any test of the class talks to the servers.
        AppHost.startServers();
    }

    @Test
    public void anEmailSignUpVerifiedByItsLinkPicksAnAvatarAndIsStillSignedInAfterARestart() throws Exception {
        // signUp returns the top activity once VerificationEmailActivity is reached, and reach has
        // already asserted that type.
        Activity verify = signUp(host, "ada@example.org", "Ada");
        assertTrue(verify instanceof VerificationEmailActivity);

        // not yet verified: the check says so and the player stays
        verify.findViewById(R.id.settingsBtn).performClick();
        // Two seconds of settling lets the check's request come back; the same object still being
        // on top shows that no screen was pushed while the address is unverified.
        host.settle(2000);
        assertTrue(verify == host.top());

        // the player follows the link in the e-mail, then checks again
        followLink("ada@example.org");
        // finish presses the same check, which now leads on to MoreInfoActivity, then picks the
        // avatar at grid position 1 and returns the games screen.
        finish(host, verify);
        // The profile arrives asynchronously, so this polls for up to 30 seconds until the player
        // info exists and its avatar URL ends with the file of the avatar picked in finish.
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mDPPlayerInfo != null
                && Statics.MyProfileViewModel.mDPPlayerInfo.AvatarUrl.endsWith("/owl.png"), 30000));

        // After host.restart the app must come up on GamesActivity by itself from what was stored,
        // so this wait is longer than the others.
        host.restart();
        reach(host, GamesActivity.class, 60000);
        // The name typed at sign-up showing again is what ties the restarted session to the same
        // account.
        assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains("Ada"), 30000));
        // The started list is the failure message, so a failure shows every activity launched on
        // the way.
        assertFalse(host.started.toString(), host.started.contains("LoginActivity"));
        assertEquals("email", MSUser.getInstance().LoginType);
    }

    @Test
    public void anAddressWithAPlusSignsUpAsTyped() throws Exception {
        // URLEncoder turns '+' into %2B in followLink, so the server gets the address exactly as
        // typed; the test passes when finish reaches GamesActivity.
        Activity verify = signUp(host, "ann+words@example.org", "Ann");
        followLink("ann+words@example.org");
        finish(host, verify);
    }

    @Test
    public void anExistingAccountSignsInWithTheAccessCodeSentToIt() throws Exception {
        // The account is already made and verified on the server, so entering its address leads to
        // LoginExistingUserActivity instead of the name field.
        String code = verifiedAccount("bo@example.org", "Bo");
        Activity email = openEmailScreen(host);
        enterEmail(email, "bo@example.org");
        Activity found = reach(host, LoginExistingUserActivity.class, 30000);
        // The expected text is loginflow_found_account formatted with the address; on failure
        // every text on the screen is printed.
        assertTrue(AppHost.texts(found).toString(), AppHost.texts(found).contains(found.getString(R.string.loginflow_found_account, "bo@example.org")));
        found.findViewById(R.id.loginBtn).performClick();
        Activity access = reach(host, LoginWithAccessCode.class, 30000);

        ((EditText) access.findViewById(R.id.editAccessCode)).setText("000000".equals(code) ? "111111" : "000000");
        // The code just typed is whichever of 000000 and 111111 differs from the real one, so it
        // can never match by chance; next must refuse it.
        access.findViewById(R.id.nextBtn).performClick();
        host.settle(2000);
        // A refused code leaves the same activity on top, and LoginType stays the empty string,
        // not null, for a player who is not signed in.
        assertTrue(access == host.top());
        assertEquals("", MSUser.getInstance().LoginType);

        ((EditText) access.findViewById(R.id.editAccessCode)).setText(code);
        access.findViewById(R.id.nextBtn).performClick();
        // The real code from verifiedAccount now signs in.
        reach(host, GamesActivity.class, 30000);
        assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains("Bo"), 30000));

        // The e-mail session must survive the restart just as it does after signing up.
        host.restart();
        reach(host, GamesActivity.class, 60000);
        assertFalse(host.started.toString(), host.started.contains("LoginActivity"));
        assertEquals("email", MSUser.getInstance().LoginType);
    }

    @Test
    public void aWrongAccessCodeLinkSaysSoAndLeavesThePlayerUnregistered() throws Exception {
        String code = verifiedAccount("cy@example.org", "Cy");
        // Here the code arrives in a deep link opened while LoginActivity is up, instead of being
        // typed.
        host.launch(RuntimeEnvironment.getApplication());
        reach(host, LoginActivity.class, 90000);

        // The address in the link is percent-encoded by hand, %40 for '@', and the code is the
        // wrong one of the pair.
        host.open("wordsearch://access_code?email=cy%40example.org&access_code=" + ("000000".equals(code) ? "111111" : "000000"));
        Activity access = reach(host, LoginWithAccessCode.class, 30000);
        // The error is shown in a popup window, not in the activity's own views, so the latest
        // popup's content view is searched until it holds the incorrect-credentials text.
        assertTrue(host.waitFor(() -> AppHost.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .contains(access.getString(R.string.loginflow_incorrect_login_credentials)), 30000));
        assertEquals("", MSUser.getInstance().LoginType);
        // Going back from the access-code screen returns to LoginActivity.
        access.onBackPressed();
        reach(host, LoginActivity.class, 30000);
    }

    @Test
    public void aWrongAccessCodeTypedAfterALogOutSaysSo() throws Exception {
        String code = verifiedAccount("fay@example.org", "Fay");
        host.launch(RuntimeEnvironment.getApplication());
        reach(host, LoginActivity.class, 90000);
        // The right code signs in first, so the later refusal happens for an account that has
        // already been signed in on this device.
        host.open("wordsearch://access_code?email=fay%40example.org&access_code=" + code);
        Activity games = reach(host, GamesActivity.class, 30000);
        assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains("Fay"), 30000));

        shadowOf(games).clickMenuItem(R.id.action_settings);
        Activity settings = reach(host, SettingsViewController.class, 30000);
        // For a signed-in player this row logs out through a popup; pressing the view tagged "1"
        // in it must bring LoginActivity back.
        settings.findViewById(R.id.logoutLyt).performClick();
        // One second of settling lets the popup appear before it is looked up.
        host.settle(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("1").performClick();
        Activity login = reach(host, LoginActivity.class, 30000);

        // These are the same presses as in openEmailScreen, done without a new launch because the
        // app is still running.
        login.findViewById(R.id.btnJoinCommunity).performClick();
        login.findViewById(R.id.emailBtn).performClick();
        Activity email = reach(host, LoginWithEmailActivity.class, 30000);
        enterEmail(email, "fay@example.org");
        reach(host, LoginExistingUserActivity.class, 30000).findViewById(R.id.loginBtn).performClick();
        Activity access = reach(host, LoginWithAccessCode.class, 30000);
        ((EditText) access.findViewById(R.id.editAccessCode)).setText("000000".equals(code) ? "111111" : "000000");
        access.findViewById(R.id.nextBtn).performClick();
        assertTrue(host.waitFor(() -> AppHost.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                .contains(access.getString(R.string.loginflow_incorrect_login_credentials)), 30000));
    }

    @Test
    public void anAccessCodeLinkSignsInAndThePlayerIsStillSignedInAfterARestart() throws Exception {
        String code = verifiedAccount("di@example.org", "Di");
        host.launch(RuntimeEnvironment.getApplication());
        reach(host, LoginActivity.class, 90000);

        // The right code in the link, with no wrong attempt first, goes straight to the games
        // screen.
        host.open("wordsearch://access_code?email=di%40example.org&access_code=" + code);
        reach(host, GamesActivity.class, 30000);
        assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains("Di"), 30000));

        host.restart();
        reach(host, GamesActivity.class, 60000);
        assertFalse(host.started.toString(), host.started.contains("LoginActivity"));
        assertEquals("email", MSUser.getInstance().LoginType);
    }

    @Test
    public void aFacebookPlayerSignsInAndSignsOutFromTheSettings() {
        // The Facebook account id and display name are given as system properties before launch;
        // the name must then show on the games screen, and MSUser must record "fb".
        System.setProperty("stub.facebook.id", "fb-4401");
        System.setProperty("stub.facebook.name", "Dee Fox");
        host.launch(RuntimeEnvironment.getApplication());
        Activity login = reach(host, LoginActivity.class, 90000);
        login.findViewById(R.id.btnJoinCommunity).performClick();
        login.findViewById(R.id.facebookBtn).performClick();
        Activity games = reach(host, GamesActivity.class, 30000);
        assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains("Dee Fox"), 30000));
        assertEquals("fb", MSUser.getInstance().LoginType);

        shadowOf(games).clickMenuItem(R.id.action_settings);
        Activity settings = reach(host, SettingsViewController.class, 30000);
        // For a signed-in player the logout text is on the row that reads join_the_community for a
        // guest.
        assertTrue(AppHost.texts(settings).contains(settings.getString(R.string.logout)));
        settings.findViewById(R.id.logoutLyt).performClick();
        host.settle(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewWithTag("1").performClick();
        reach(host, LoginActivity.class, 30000);
        // After logging out, the stored user info is the empty string.
        assertEquals("", DPPreferences.getInstance(settings).RestoreUserInfo());

        // With nothing stored, a restart lands on LoginActivity again.
        host.restart();
        reach(host, LoginActivity.class, 60000);
    }

    @Test
    public void aGooglePlayerSignsIn() {
        System.setProperty("stub.google.id", "g-5502");
        System.setProperty("stub.google.name", "Eve Lark");
        host.launch(RuntimeEnvironment.getApplication());
        Activity login = reach(host, LoginActivity.class, 90000);
        login.findViewById(R.id.btnJoinCommunity).performClick();
        login.findViewById(R.id.googleBtn).performClick();
        reach(host, GamesActivity.class, 30000);
        assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains("Eve Lark"), 30000));
        // A Google sign-in is recorded as the login type "googlep".
        assertEquals("googlep", MSUser.getInstance().LoginType);
    }

    @After
    public void uninstall() {
        // the next test is a fresh install in a new process
        host.close();
        // Clearing all stored data after closing the host means the next test finds no saved user
        // and starts on LoginActivity.
        DPPreferences.getInstance(null).clearAllData();
    }

    /** An e-mail account made and verified on the server as another device would; its access code. */
    private static String verifiedAccount(String email, String name) throws Exception {
        // Only the address is URL-encoded; the name is appended as given, so the single-word names
        // passed in need no encoding.
        String address = URLEncoder.encode(email, "UTF-8");
        // pre_register answers with JSON whose data.access_code is the code. verify_email with
        // that code then marks the account verified, as following the e-mail's link would.
        String code = new JSONObject(get("pre_register?email=" + address + "&name=" + name)).getJSONObject("data").getString("access_code");
        get("verify_email?email=" + address + "&access_code=" + code);
        return code;
    }
}
