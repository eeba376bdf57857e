/*
 * Checks sending in a new chat. The app's player finds a registered player by searching the chat
 * drawer, opens a chat and sends a message. It reaches the other player with the right body and a
 * server time in seconds. A second message is refused with the reply-needed notice until the other
 * player answers, after which messages go through again.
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

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.MSUser;
import DataModel.PlayerInfo;
import host.AppHost;
import host.SecondPlayer;

@RunWith(RobolectricTestRunner.class)
public class ChatSendTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aPlayerFoundInTheChatDrawerIsSentAMessageAndAnswersBeforeASecond() throws Exception {
        AppHost host = new AppHost();
        SecondPlayer ada = ChatPlayers.registered("Ada Lovegood");
        ChatPlayers.appPlayer(host, "Reader Two");
        Activity games = ChatPlayers.start(host);

        MenuItem chat = shadowOf(games).getOptionsMenu().findItem(R.id.action_chat);
        chat.expandActionView();
        ((EditText) chat.getActionView().findViewById(R.id.txt_search)).setText("Lovegood");
        ListView drawer = games.findViewById(R.id.list_view_right);
        assertTrue(host.waitFor(() -> drawer.getCount() > 0 && drawer.getAdapter().getItem(0) instanceof PlayerInfo, 20000));
        drawer.performItemClick(null, 0, 0);
        Activity screen = host.runUntil(ChatDetailActivity.class, 20000);

        // The time is taken in seconds, the unit created_at is compared in, before sending. If
        // before is 1000 and the check runs at 1001, created_at must be 1000 or 1001.
        long before = System.currentTimeMillis() / 1000;
        ChatPlayers.send(screen, "Hello Ada");
        JSONObject got = (JSONObject) ada.await("DPChatMessageReceivedNotification");
        assertEquals("Hello Ada", got.getString("body"));
        assertTrue(got.getLong("created_at") >= before && got.getLong("created_at") <= System.currentTimeMillis() / 1000);
        assertTrue(host.waitFor(() -> AppHost.find(screen, R.id.textValue, "Hello Ada") != null, 20000));
        // The first message of a chat shows the new-session notice in the sliding message popup.
        assertEquals(screen.getString(R.string.chat_session_info_new_session), ChatPlayers.slidingMessage());

        // a new chat: one message until the other player answers
        ChatPlayers.send(screen, "Are you there?");
        // The second message is not delivered; instead the sliding message shows the reply-needed
        // error.
        assertTrue(host.waitFor(() -> screen.getString(R.string.chat_participant_reply_needed_error).equals(ChatPlayers.slidingMessage()), 20000));
        // Ada's answer lifts the limit, so the next message, Good, reaches her.
        ada.send("sendChatMessage", ChatPlayers.message(MSUser.getInstance().UserId, "Yes"));
        assertTrue(host.waitFor(() -> AppHost.find(screen, R.id.textValue, "Yes") != null, 20000));
        ChatPlayers.send(screen, "Good");
        assertEquals("Good", ((JSONObject) ada.await("DPChatMessageReceivedNotification")).getString("body"));
    }
}
