package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import content.WatchVieoViewController;
import content.spin.SpinViewController;
import content.spin.SpinWheelTest;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoMediationTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void theSpinScreensRewardVideoPlaysThroughANetworkAndItsSpinsAreCredited() {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        games.findViewById(R.id.spin_container).performClick();
        Activity spin = host.runUntil(SpinViewController.class, 30000);
        TextView spinButton = (TextView) spin.findViewById(R.id.button1);
        assertTrue(host.waitFor(() -> spinButton.getText().toString().equals("SPIN (3)"), 30000));
        TextView videoButton = (TextView) spin.findViewById(R.id.btnVideo);
        host.realTime = true;
        videoButton.performClick();
        Activity watch = host.runUntil(WatchVieoViewController.class, 30000);
        long started = SystemClock.uptimeMillis();

        // the reward zone leads with mediation: a network of its waterfall plays its video full screen
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000));
        Dialog video = ShadowDialog.getLatestDialog();
        String shown = AppHost.texts(video.getWindow().getDecorView()).get(0);
        assertTrue(shown, shown.matches("Video ad · (ADMOB|FACEBOOK|MOPUB|UNITYAD) · .+"));

        // watched to the end: the video closes and the screen ends with the reward (result 1) before its own 10 s timer
        assertTrue(host.waitFor(() -> host.top() instanceof SpinViewController, 30000));
        assertTrue(!video.isShowing());
        assertEquals(1, shadowOf(watch).getResultCode());
        assertTrue(SystemClock.uptimeMillis() - started < 10000);

        // the spin screen gets the result, the app tells the server, which credits the video's spin; the profile it sends shows it
        assertTrue(AppHost.texts(spin).toString(), host.waitFor(() -> spinButton.getText().toString().equals("SPIN (4)"), 60000));
        assertEquals(4, SpinWheelTest.me().optInt("spins"));
        assertTrue(videoButton.getText().toString(), videoButton.getText().toString().matches("\\d\\d:\\d\\d"));
        assertFalse(videoButton.isEnabled());
    }
}
