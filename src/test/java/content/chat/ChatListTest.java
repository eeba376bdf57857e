/*
 * Checks the chat drawer's paging. Twenty-six players each write once to the app's player. The
 * first page holds the 25 newest chats plus a load-more row, and drawing that row fetches the
 * older page. That page brings in the oldest chat and raises the unread count to 26.
 */
package content.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.MenuItem;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.AppHost;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class ChatListTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void theDrawerListsTheChatsAPageAtATimeWithTheUnreadCount() throws Exception {
        AppHost host = new AppHost();
        String me = ChatPlayers.appPlayer(host, "Reader One");
        // the oldest chat a second before the 25 newest, so that it falls on the second page
        ChatPlayers.registered("Zed Oldest").send("sendChatMessage", ChatPlayers.message(me, "From long ago"));
        // Slightly more than a second, so that the oldest message's time in seconds is strictly
        // earlier than all the others.
        Thread.sleep(1100);
        for (int i = 0; i < 25; i++)
            ChatPlayers.registered("Writer " + i).send("sendChatMessage", ChatPlayers.message(me, "Hello " + i));
        // A short pause so that the last messages are stored before the app starts.
        Thread.sleep(500);
        Activity games = ChatPlayers.start(host);

        // The first page holds 25 chats, and all of them are unread because the app's player has
        // opened none.
        assertTrue(host.waitFor(() -> Statics.MyChatsViewModel.chatList.size() == 25, 20000));
        assertEquals(25, Statics.MyChatsViewModel.unreadSessionCount);
        MenuItem chat = shadowOf(games).getOptionsMenu().findItem(R.id.action_chat);
        chat.expandActionView();
        ListView drawer = games.findViewById(R.id.list_view_right);
        assertEquals(26, drawer.getCount()); // 25 chats and the load-more row
        // Row 0 is the newest chat, the one from the last writer.
        assertEquals("Hello 24", ChatPlayers.lastMessage(drawer, 0));
        // scrolled to the end, the list draws the load-more row, which asks for the page before
        drawer.getAdapter().getView(drawer.getCount() - 1, null, drawer);
        assertTrue(host.waitFor(() -> "From long ago".equals(ChatPlayers.lastMessage(drawer, 25)), 20000));
        // Still 26 rows: the oldest chat now fills the place the load-more row had, so 25 plus 1
        // chats leave no load-more row.
        assertEquals(26, drawer.getCount());
        assertEquals(26, Statics.MyChatsViewModel.unreadSessionCount);
    }
}
