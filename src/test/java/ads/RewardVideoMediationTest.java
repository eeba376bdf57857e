package ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import content.WatchVieoViewController;
import content.spin.SpinViewController;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoMediationTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void theSpinScreensRewardVideoPlaysThroughANetworkAndIsWatched() {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        games.findViewById(R.id.spin_container).performClick();
        Activity spin = host.runUntil(SpinViewController.class, 30000);
        spin.findViewById(R.id.btnVideo).performClick();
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
    }
}
