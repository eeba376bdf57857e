/*
 * Runs one chat end to end between the app's player, signed up by e-mail, and a second player on
 * the socket. The app's player blocks, unblocks and deletes the chat through the chat screen's
 * menu, while the second player checks what the server lets through at each stage.
 */
package content.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

@RunWith(RobolectricTestRunner.class)
public class ChatBlockAndDeleteTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aBlockedPlayerCannotWriteUntilUnblockedAndADeletedChatStartsEmpty() throws Exception {
        AppHost host = new AppHost();
        SecondPlayer ada = ChatPlayers.registered("Ada Blocked");
        String me = ChatPlayers.appPlayer(host, "Reader Five");
        Activity games = ChatPlayers.start(host);
        ada.send("sendChatMessage", ChatPlayers.message(me, "hi"));
        Activity screen = ChatPlayers.openFirstChat(host, games, "hi");
        ChatPlayers.send(screen, "hello");
        // Waiting for the delivery notification makes sure the reply reached Ada before the block
        // starts.
        ada.await("DPChatMessageReceivedNotification");

        ChatPlayers.confirm(host, screen, R.id.action_block, R.string.alert_header_block_user);
        assertTrue(host.waitFor(() -> screen.findViewById(R.id.blockedLabel).isShown(), 20000));
        ada.send("sendChatMessage", ChatPlayers.message(me, "let me in"));
        // While Ada is blocked, her message is refused with a can't-send notification, whose
        // payload the test expects to be 3.
        assertEquals(3, ada.await("DPChatMessageCantSendNotification"));

        ChatPlayers.confirm(host, screen, R.id.action_unblock, R.string.alert_header_unblock_user);
        assertTrue(host.waitFor(() -> !screen.findViewById(R.id.blockedLabel).isShown(), 20000));
        ada.send("sendChatMessage", ChatPlayers.message(me, "thanks"));
        assertTrue(host.waitFor(() -> AppHost.find(screen, R.id.textValue, "thanks") != null, 20000));

        // After the delete, the open screen's list must empty. A message sent afterwards then
        // opens a chat holding only that one message, as the end of the test checks.
        ChatPlayers.confirm(host, screen, R.id.action_delete, R.string.alert_header_delete_chat_session);
        assertTrue(host.waitFor(() -> ((ListView) screen.findViewById(R.id.listView1)).getCount() == 0, 20000));
        screen.onBackPressed();
        host.runUntil(GamesActivity.class, 20000);
        ada.send("sendChatMessage", ChatPlayers.message(me, "new start"));
        Activity again = ChatPlayers.openFirstChat(host, games, "new start");
        // The pause lets any late-loading older messages arrive, so a count of 1 shows that
        // nothing from before the delete came back.
        host.settle(1000);
        assertEquals(1, ((ListView) again.findViewById(R.id.listView1)).getCount());
    }
}
