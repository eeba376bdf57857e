package content.login;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;
import android.widget.EditText;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.net.URLEncoder;

import content.GamesActivity;
import content.settings.SelectAvatarViewController;
import host.AppHost;
import wordsearch.Statics;

/** The steps a player takes to sign up by e-mail in the app, from the launcher. */
public final class EmailSignUp {

    /** From the launcher, the address and the name typed and sent: the screen that waits for the e-mail's link. */
    public static Activity signUp(AppHost host, String address, String name) {
        Activity email = openEmailScreen(host);
        enterEmail(email, address);
        assertTrue(host.waitFor(() -> email.findViewById(R.id.nextBtn).isEnabled(), 30000));
        ((EditText) email.findViewById(R.id.editTextName)).setText(name);
        email.findViewById(R.id.nextBtn).performClick();
        return reach(host, VerificationEmailActivity.class, 30000);
    }

    /** The player follows the link in the e-mail the server sent to the address. */
    public static void followLink(String address) throws Exception {
        get("verify_email?email=" + URLEncoder.encode(address, "UTF-8") + "&access_code=" + accessCodeOf(address));
    }

    /** Once the link was followed: the check on the waiting screen, the profile's next, the second avatar: the games screen. */
    public static Activity finish(AppHost host, Activity verify) {
        verify.findViewById(R.id.settingsBtn).performClick();
        Activity more = reach(host, MoreInfoActivity.class, 30000);
        assertTrue(more instanceof MoreInfoActivity);
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.ProfileLoaded, 30000));
        more.findViewById(R.id.nextBtn).performClick();
        Activity avatars = reach(host, SelectAvatarViewController.class, 30000);
        AdapterView<?> grid = avatars.findViewById(R.id.gridView);
        assertTrue(host.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0, 30000));
        grid.performItemClick(null, 1, 1);
        avatars.findViewById(R.id.rightBtn).performClick();
        return reach(host, GamesActivity.class, 30000);
    }

    static Activity reach(AppHost host, Class<? extends Activity> screen, long ms) {
        Activity top = host.runUntil(screen, ms);
        assertTrue("on " + top + " showing " + AppHost.texts(top) + " after " + host.started, screen.isInstance(top));
        return top;
    }

    static Activity openEmailScreen(AppHost host) {
        host.launch(RuntimeEnvironment.getApplication());
        Activity login = reach(host, LoginActivity.class, 90000);
        login.findViewById(R.id.btnJoinCommunity).performClick();
        login.findViewById(R.id.emailBtn).performClick();
        return host.runUntil(LoginWithEmailActivity.class, 30000);
    }

    /** Types the address and moves on to the name field, as the player does. */
    static void enterEmail(Activity email, String address) {
        EditText field = email.findViewById(R.id.editTextEmail);
        field.requestFocus();
        field.setText(address);
        email.findViewById(R.id.editTextName).requestFocus();
    }

    /** The access code in the e-mail the server sent to a pending sign-up. */
    private static String accessCodeOf(String email) throws Exception {
        return new JSONObject(get("check_email?email=" + URLEncoder.encode(email, "UTF-8"))).getJSONObject("data").getString("access_code");
    }

    static String get(String path) throws Exception {
        return new String(new URL(System.getProperty("wordsearch.host") + path).openStream().readAllBytes(), "UTF-8");
    }
}
