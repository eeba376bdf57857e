package content.spin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import content.WatchVieoViewController;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class SpinVideoTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aWatchedVideoGivesItsSpins() {
        AppHost host = new AppHost();
        Activity spin = SpinWheelTest.openSpinScreen(host, "Viewer");
        TextView video = (TextView) spin.findViewById(R.id.btnVideo);
        assertEquals("Get a free spin", video.getText().toString());

        video.performClick();
        host.runUntil(WatchVieoViewController.class, 30000);
        // the video ends, the app tells the server, which credits the video's spin; the profile it sends shows it
        TextView button = (TextView) spin.findViewById(R.id.button1);
        boolean credited = host.waitFor(() -> button.getText().toString().equals("SPIN (4)"), 60000);
        assertTrue(AppHost.texts(spin).toString(), credited);
        assertEquals(4, SpinWheelTest.me().optInt("spins"));
        assertTrue(video.getText().toString(), video.getText().toString().matches("\\d\\d:\\d\\d"));
        assertFalse(video.isEnabled());
    }
}
