/*
 * Checks that a guest cannot chat. The guest searches the chat drawer for a registered player and
 * taps the first result. The app opens the join screen instead of a chat, and its intent marks
 * that the player came from the chat.
 */
package content.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.PlayerInfo;
import content.login.JoinTheCommunityActivity;
import host.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ChatGuestTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aGuestWhoOpensAChatIsAskedToJoin() throws Exception {
        AppHost host = new AppHost();
        // The registered player must exist on the server before the search, or the drawer would
        // find nobody.
        ChatPlayers.registered("Ada Guestless");
        Activity games = host.startAsGuest("Quill");

        MenuItem chat = shadowOf(games).getOptionsMenu().findItem(R.id.action_chat);
        chat.expandActionView();
        ((EditText) chat.getActionView().findViewById(R.id.txt_search)).setText("Guestless");
        ListView drawer = games.findViewById(R.id.list_view_right);
        // Drawer rows can be chats or found players, so the test waits until the first row is a
        // PlayerInfo from the search.
        assertTrue(host.waitFor(() -> drawer.getCount() > 0 && drawer.getAdapter().getItem(0) instanceof PlayerInfo, 20000));
        drawer.performItemClick(null, 0, 0);
        assertTrue(host.runUntil(JoinTheCommunityActivity.class, 20000) instanceof JoinTheCommunityActivity);
        assertEquals("CHAT", host.top().getIntent().getStringExtra("FROM"));
    }
}
