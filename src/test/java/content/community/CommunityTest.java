package content.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import content.LeaderboardActivity;
import host.AppHost;
import host.SecondPlayer;

@RunWith(RobolectricTestRunner.class)
public class CommunityTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** A tap as a finger gives it: down, then up (the bottom bar's tabs act on touch events). */
    static void tap(View view) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    @Test
    public void theCommunityIsFilteredByAWinsBucketAndSearchedAndTheLeaderboardRanksThePlayers() throws Exception {
        SecondPlayer bob = new SecondPlayer("Bobbin");
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");

        tap(games.findViewById(R.id.tab2));
        Activity community = host.runUntil(CommunityActivity.class, 60000);
        assertTrue(host.waitFor(() -> AppHost.texts(host.top()).contains("Bobbin"), 30000));

        // the wins filter "0-5" (bucket 1) keeps a player with no wins; "6-10" (bucket 2) leaves him out
        for (int bucket = 1; bucket <= 2; bucket++) {
            community.findViewById(R.id.headSpinButton).performClick();
            Activity filter = host.runUntil(CommunityFilterActivity.class, 60000);
            // the player picks the bucket, then "All", then the bucket again
            for (int pick : new int[] {bucket, 0, bucket}) {
                ((Spinner) filter.findViewById(R.id.spinner_wins)).setSelection(pick);
                host.settle(500);
            }
            AppHost.find(filter, R.id.button1, "Search").performClick();
            community = host.runUntil(CommunityActivity.class, 60000);
            host.settle(3000);
            assertEquals(AppHost.texts(community).toString(), bucket == 1, AppHost.texts(community).contains("Bobbin"));
        }

        // a search that finds nobody shows nobody
        ((EditText) community.findViewById(R.id.editTextSearch)).setText("Nobody-by-this-name");
        host.settle(3000);
        assertFalse(AppHost.texts(community).contains("Bobbin"));

        tap(community.findViewById(R.id.tab1));
        Activity board = host.runUntil(LeaderboardActivity.class, 60000);
        // the opponents' board holds only the player; the global board both
        assertTrue(host.waitFor(() -> AppHost.texts(board).contains("Quill"), 30000));
        assertFalse(AppHost.texts(board).contains("Bobbin"));
        board.findViewById(R.id.textView16).performClick();
        assertTrue(host.waitFor(() -> AppHost.texts(board).containsAll(java.util.Arrays.asList("Bobbin", "Quill")), 30000));
        bob.close();
    }
}
