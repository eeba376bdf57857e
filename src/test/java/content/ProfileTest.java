/*
 * Walks through a follow, an unfollow and a report on another player's profile. SecondPlayer keeps
 * the other player connected so that they are listed in the community. The profile is reached from
 * a community row. The test watches the follow button's label flip with the server's answers,
 * checks the followers screen, and confirms the report through the sliding message popup. Each
 * server-driven change is awaited with host.waitFor rather than read right after the click.
 */
package content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import content.community.CommunityActivity;
import host.AppHost;
import host.SecondPlayer;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** The community row that shows the text. */
    private static View row(Activity community, String text) {
        // find returns the text view that holds the name. The loop climbs its parents to the view
        // directly under the RecyclerView, the item that takes the click, and yields null if the
        // name isn't shown or no ancestor is a RecyclerView.
        View view = AppHost.find(community, R.id.textValue, text);
        while (view != null && !(view.getParent() instanceof RecyclerView))
            view = (View) view.getParent();
        return view;
    }

    private static String followText(Activity profile) {
        return ((TextView) profile.findViewById(R.id.followBtn)).getText().toString();
    }

    @Test
    public void aPlayerFollowsAndUnfollowsAnotherFromHisProfileSeesHisFollowersAndReportsHim() throws Exception {
        SecondPlayer bob = new SecondPlayer("Bobbin");
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        View tab = games.findViewById(R.id.tab2);
        // A down at time 0 and an up 10 ms later at the same point make a tap on the tab.
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        tab.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 1, 1, 0));
        Activity community = host.runUntil(CommunityActivity.class, 60000);
        assertTrue(host.waitFor(() -> row(community, "Bobbin") != null, 30000));
        row(community, "Bobbin").performClick();
        Activity profile = host.runUntil(ProfileActivity.class, 60000);
        // The follow button is awaited before its label is read, since it may only appear once the
        // profile has loaded.
        assertTrue(host.waitFor(() -> profile.findViewById(R.id.followBtn) != null, 30000));
        assertEquals(profile.getString(R.string.follow), followText(profile));

        profile.findViewById(R.id.followBtn).performClick();
        assertTrue(host.waitFor(() -> followText(profile).equals(profile.getString(R.string.unfollow)), 30000));
        profile.findViewById(R.id.followersBtn).performClick();
        Activity followers = host.runUntil(FollowingsActivity.class, 60000);
        assertTrue(host.waitFor(() -> AppHost.texts(followers).contains("Quill"), 30000));
        // Finishing the followers screen and running until the profile is back on top makes the
        // next click reach the profile in the foreground.
        followers.finish();
        host.runUntil(ProfileActivity.class, 60000);
        profile.findViewById(R.id.followBtn).performClick();
        assertTrue(host.waitFor(() -> followText(profile).equals(profile.getString(R.string.follow)), 30000));

        // a report is confirmed by a sliding message
        profile.findViewById(R.id.reportBtn).performClick();
        // Gives the report popup time to show before its send button is looked up in the latest
        // popup window.
        host.settle(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.sendReportBtn).performClick();
        // The latest popup is read again on each try because the confirmation arrives in a new
        // window. The text view may be missing while a different popup is the latest.
        assertTrue(host.waitFor(() -> {
            PopupWindow shown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            TextView text = shown == null ? null : shown.getContentView().findViewById(R.id.txtMsgPane);
            return text != null && text.getText().toString().equals("Thank you, your report was received.");
        }, 30000));
        bob.close();
    }
}
