package content.chat;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import DataModel.MSUser;
import content.GamesActivity;
import content.login.EmailSignUp;
import host.AppHost;
import host.SecondPlayer;

/** The players of the chat tests: the app's player signed up by e-mail, the others on the socket. */
final class ChatPlayers {

    static JSONObject message(String to, String body) throws Exception {
        return new JSONObject().put("to_id", to).put("body", body).put("client_time", System.currentTimeMillis());
    }

    /** Types the text and taps send. */
    static void send(Activity screen, String text) {
        ((EditText) screen.findViewById(R.id.editText)).setText(text);
        screen.findViewById(R.id.logoutBtn).performClick();
    }

    /** Opens the drawer and the chat at its top, once that chat shows the last message. */
    static Activity openFirstChat(AppHost host, Activity games, String lastMessage) {
        shadowOf(games).getOptionsMenu().findItem(R.id.action_chat).expandActionView();
        ListView drawer = games.findViewById(R.id.list_view_right);
        assertTrue(host.waitFor(() -> lastMessage.equals(lastMessage(drawer, 0)), 20000));
        drawer.performItemClick(null, 0, 0);
        Activity screen = host.runUntil(ChatDetailActivity.class, 20000);
        assertTrue(host.waitFor(() -> AppHost.find(screen, R.id.textValue, lastMessage) != null, 20000));
        return screen;
    }

    /** Taps the chat screen's menu item and the popup's confirming button. */
    static void confirm(AppHost host, Activity screen, int item, int header) {
        screen.onOptionsItemSelected(shadowOf(screen).getOptionsMenu().findItem(item));
        // the popup waits while a sliding message is shown; the one before may still be closing
        String title = screen.getString(header);
        assertTrue(host.waitFor(() -> confirmButton(title) != null, 20000));
        confirmButton(title).performClick();
    }

    /** The pull-to-refresh gesture's end: the layout calls its refresh listener. */
    static void pull(Activity screen) throws Exception {
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipe_container);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
    }

    static String body(ListView list, int row) {
        return ((ChatDetailViewModel.ChatMessageWithFromInfo) list.getAdapter().getItem(row)).message.Body;
    }

    /** The last message of the drawer's chat row (null for another row): the drawer is not drawn here, so its rows are read from its adapter. */
    static String lastMessage(ListView drawer, int row) {
        Object item = row < drawer.getCount() ? drawer.getAdapter().getItem(row) : null;
        return item instanceof DataModel.ChatSession ? ((DataModel.ChatSession) item).LastMessage.Body : null;
    }

    private static View confirmButton(String title) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null || !popup.isShowing() || !AppHost.texts(popup.getContentView()).contains(title) ? null
                : popup.getContentView().findViewById(R.id.pop_button_1);
    }

    static String slidingMessage() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup == null ? null : ((TextView) popup.getContentView().findViewById(R.id.txtMsgPane)).getText().toString();
    }

    /** A player on the server who signed in with Google after playing as a guest: guests may not chat. */
    static SecondPlayer registered(String name) throws Exception {
        SecondPlayer p = new SecondPlayer(name);
        p.send("guestTransformToGoogle", new JSONObject().put("token", "t").put("me", new JSONObject().put("id", "g" + p.id)));
        p.await("DPGuestTransformedToGoogle");
        return p;
    }

    /** A player who signed up with e-mail in the app, from the launcher, and followed the e-mail's link; the app then ends: their id. */
    static String appPlayer(AppHost host, String name) throws Exception {
        String email = name.replace(" ", "").toLowerCase() + "@example.org";
        Activity verify = EmailSignUp.signUp(host, email, name);
        EmailSignUp.followLink(email);
        EmailSignUp.finish(host, verify);
        String id = MSUser.getInstance().UserId;
        host.close();
        return id;
    }

    /** The app started again from the launcher: the games screen. */
    static Activity start(AppHost host) {
        host.restart();
        return host.runUntil(GamesActivity.class, 90000);
    }
}
