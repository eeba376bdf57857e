/*
 * Checks paging inside one chat. After 25 messages, the reopened screen shows the newest 20. A
 * pull-to-refresh loads the 5 older messages in front of them, and a second pull adds nothing.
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
public class ChatOlderMessagesTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void pullingTheChatShowsTheOlderMessages() throws Exception {
        AppHost host = new AppHost();
        SecondPlayer ada = ChatPlayers.registered("Ada Pages");
        String me = ChatPlayers.appPlayer(host, "Reader Four");
        Activity games = ChatPlayers.start(host);
        ada.send("sendChatMessage", ChatPlayers.message(me, "m1"));
        Activity screen = ChatPlayers.openFirstChat(host, games, "m1");
        ChatPlayers.send(screen, "r1");
        // The reply must reach Ada before more messages are sent, so that r1 sits between m1 and
        // m2 in the chat's order.
        ada.await("DPChatMessageReceivedNotification");
        // the app orders messages by their times in seconds: the newest page a second after the older one
        for (int i = 2; i <= 24; i++) {
            // m1 to m4 and r1 are the five messages written before the pause. m5 to m24 are the 20
            // written after it, which form the page the chat opens with.
            if (i == 5)
                Thread.sleep(1100);
            ada.send("sendChatMessage", ChatPlayers.message(me, "m" + i));
        }
        assertTrue(host.waitFor(() -> AppHost.find(screen, R.id.textValue, "m24") != null, 20000));
        screen.onBackPressed();
        host.runUntil(GamesActivity.class, 20000);

        Activity again = ChatPlayers.openFirstChat(host, games, "m24");
        ListView list = again.findViewById(R.id.listView1);
        // 20 rows, starting with m5, the oldest message of the later second.
        assertEquals(20, list.getCount());
        assertEquals("m5", ChatPlayers.body(list, 0));
        ChatPlayers.pull(again);
        assertTrue(host.waitFor(() -> list.getCount() == 25, 20000));
        // After the pull, the five older messages come first in the order they were sent, then m5
        // where the first page began; the last row is still m24.
        String[] expected = {"m1", "r1", "m2", "m3", "m4", "m5"};
        for (int i = 0; i < expected.length; i++)
            assertEquals(expected[i], ChatPlayers.body(list, i));
        assertEquals("m24", ChatPlayers.body(list, 24));
        ChatPlayers.pull(again);
        // A second pull finds nothing older, so after the settle the count stays at 25.
        host.settle(1000);
        assertEquals(25, list.getCount());
    }
}
