package content.spin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import DataModel.MSUser;
import host.AppHost;
import wordsearch.DPPreferences;

@RunWith(RobolectricTestRunner.class)
public class SpinWheelTest {
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aSpinShowsItsRewardOnTheBalance() throws Exception {
        Activity spin = openSpinScreen(host, "Wheel");
        TextView button = (TextView) spin.findViewById(R.id.button1);
        assertEquals("SPIN (3)", button.getText().toString());

        AppHost.tap(button);

        // the server takes the spin and credits the hand's reward (gems, or a spin for all different); the wheel
        // stops on the hand and the screen shows the server's balance
        assertTrue(host.waitFor(() -> button.getText().toString().equals("SPIN (2)"), 60000));
        TextView gem = (TextView) spin.findViewById(R.id.spinGem);
        boolean shown = host.waitFor(() -> {
            JSONObject me = me();
            return gem.getText().toString().equals(String.valueOf(me.optLong("gem"))) && button.getText().toString().equals("SPIN (" + me.optInt("spins") + ")");
        }, 90000);
        JSONObject me = me();
        assertTrue(me + " " + AppHost.texts(spin), shown);
        assertTrue(me.toString(), me.optLong("gem") > 10 ? me.optInt("spins") == 2 : me.optInt("spins") == 3);
        if (me.optLong("gem") > 10) {
            TextView won = (TextView) spin.findViewById(R.id.wonGem);
            assertTrue(won.isShown());
            assertEquals(String.valueOf(me.optLong("gem") - 10), won.getText().toString());
        }
    }

    @Test
    public void theDailyBonusSpinShowsOnTheSpinScreen() {
        // a player whose last daily bonus was over a day ago: the app claims it at sign-in, its popup opens the spin screen
        AppHost.game.newPlayerBonusAge = 25 * 3600;
        Activity games = host.startAsGuest("Bonus");
        String spinNow = games.getString(R.string.daily_bonus_popup_button1);
        assertTrue(host.waitFor(() -> AppHost.findInWindows(R.id.pop_button_1, spinNow) != null, 30000));
        AppHost.findInWindows(R.id.pop_button_1, spinNow).performClick();
        Activity spin = host.runUntil(SpinViewController.class, 30000);
        TextView button = (TextView) spin.findViewById(R.id.button1);
        assertTrue(host.waitFor(() -> button.getText().toString().equals("SPIN (4)"), 10000));
    }

    @After
    public void uninstall() {
        // the next test is a fresh install in a new process, of a new player whose bonus is not due
        host.close();
        DPPreferences.getInstance(null).clearAllData();
        AppHost.game.newPlayerBonusAge = 0;
    }

    /** The spin screen, from the games screen's spin icon, of a new guest. */
    static Activity openSpinScreen(AppHost host, String name) {
        Activity games = host.startAsGuest(name);
        games.findViewById(R.id.spin_container).performClick();
        return host.runUntil(SpinViewController.class, 30000);
    }

    /** The signed-in player's profile as the server has it. */
    public static JSONObject me() {
        try (InputStream in = new URL("http://127.0.0.1:" + AppHost.game.httpPort() + "/players/" + MSUser.getInstance().UserId).openStream()) {
            return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
