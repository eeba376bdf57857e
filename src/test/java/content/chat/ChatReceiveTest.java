/*
 * Checks a chat's unread state. A message makes one chat unread. A message arriving while that
 * chat is open is shown there without adding to the count, and leaving the chat marks it read. A
 * message from a third player then makes the app reload its chats, and a count of 1 shows that the
 * server also kept the first chat read.
 */
package content.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import content.GamesActivity;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class ChatReceiveTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aMessageArrivesOnTheOpenChatAndLeavingItMarksTheChatRead() throws Exception {
        AppHost host = new AppHost();
        SecondPlayer ada = ChatPlayers.registered("Ada Byrne");
        String me = ChatPlayers.appPlayer(host, "Reader Three");
        Activity games = ChatPlayers.start(host);
        ada.send("sendChatMessage", ChatPlayers.message(me, "Are you there?"));
        // The app counts unread chats; here Ada's chat makes 1.
        assertTrue(host.waitFor(() -> Statics.MyChatsViewModel.unreadSessionCount == 1, 20000));

        shadowOf(games).getOptionsMenu().findItem(R.id.action_chat).expandActionView();
        ListView drawer = games.findViewById(R.id.list_view_right);
        assertTrue(host.waitFor(() -> "Are you there?".equals(ChatPlayers.lastMessage(drawer, 0)), 20000));
        drawer.performItemClick(null, 0, 0);
        Activity screen = host.runUntil(ChatDetailActivity.class, 20000);
        assertTrue(host.waitFor(() -> AppHost.find(screen, R.id.textValue, "Are you there?") != null, 20000));
        ChatPlayers.send(screen, "Yes");
        // In a new chat the starter may send only one message before the other side answers (see
        // ChatSendTest), so the app's player replies before Ada writes again.
        ada.await("DPChatMessageReceivedNotification");
        ada.send("sendChatMessage", ChatPlayers.message(me, "Still here?"));
        assertTrue(host.waitFor(() -> AppHost.find(screen, R.id.textValue, "Still here?") != null, 20000));
        // The open chat shows the new message at once, and the unread count stays at 1.
        assertEquals(1, Statics.MyChatsViewModel.unreadSessionCount);

        screen.onBackPressed();
        host.runUntil(GamesActivity.class, 20000);
        // Going back to the games screen marks the chat read and brings the count to 0.
        assertEquals(0, Statics.MyChatsViewModel.unreadSessionCount);
        // the server keeps it read: a chat with a new player reloads the list, and only that one is unread
        ChatPlayers.registered("Bob Other").send("sendChatMessage", ChatPlayers.message(me, "Hi from Bob"));
        assertTrue(host.waitFor(() -> Statics.MyChatsViewModel.chatList.size() == 2, 20000));
        // The settle lets the reloaded list's unread flags come in before the count is checked.
        host.settle(1000);
        assertEquals(1, Statics.MyChatsViewModel.unreadSessionCount);
    }
}
