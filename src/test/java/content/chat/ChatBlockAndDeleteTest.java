package content.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import Api.WSApi;
import DataModel.MSUser;
import DataModel.PlayerInfo;
import content.GamesActivity;
import content.login.JoinTheCommunityActivity;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.ApplicationStart;
import wordsearch.DPPreferences;
import wordsearch.Statics;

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
        String me = ChatPlayers.appPlayer("Reader Five");
        Activity games = ChatPlayers.start(host);
        ada.send("sendChatMessage", ChatPlayers.message(me, "hi"));
        Activity screen = ChatPlayers.openFirstChat(host, games, "hi");
        ChatPlayers.send(screen, "hello");
        ada.await("DPChatMessageReceivedNotification");

        ChatPlayers.confirm(host, screen, R.id.action_block, R.string.alert_header_block_user);
        assertTrue(host.waitFor(() -> screen.findViewById(R.id.blockedLabel).isShown(), 20000));
        ada.send("sendChatMessage", ChatPlayers.message(me, "let me in"));
        assertEquals(3, ada.await("DPChatMessageCantSendNotification"));

        ChatPlayers.confirm(host, screen, R.id.action_unblock, R.string.alert_header_unblock_user);
        assertTrue(host.waitFor(() -> !screen.findViewById(R.id.blockedLabel).isShown(), 20000));
        ada.send("sendChatMessage", ChatPlayers.message(me, "thanks"));
        assertTrue(host.waitFor(() -> AppHost.find(screen, R.id.textValue, "thanks") != null, 20000));

        ChatPlayers.confirm(host, screen, R.id.action_delete, R.string.alert_header_delete_chat_session);
        assertTrue(host.waitFor(() -> ((ListView) screen.findViewById(R.id.listView1)).getCount() == 0, 20000));
        screen.onBackPressed();
        host.runUntil(GamesActivity.class, 20000);
        ada.send("sendChatMessage", ChatPlayers.message(me, "new start"));
        Activity again = ChatPlayers.openFirstChat(host, games, "new start");
        host.settle(1000);
        assertEquals(1, ((ListView) again.findViewById(R.id.listView1)).getCount());
    }
}
