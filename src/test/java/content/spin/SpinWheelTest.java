package content.spin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import DataModel.MSUser;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SpinWheelTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aSpinShowsItsRewardOnTheBalance() throws Exception {
        AppHost host = new AppHost();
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
