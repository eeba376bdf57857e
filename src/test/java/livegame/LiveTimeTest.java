/*
 * Checks how a live match ends on time, with live games set to 30 seconds. A booster costs the
 * app's player time, so that player's clock runs out first. The test then waits for the waiting
 * popup and the rival's timeout notification, lets the rival make one more move, and expects the
 * game-over notification and the lost screen in the app.
 */
package livegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import GameEngine.domain.WSSWord;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class LiveTimeTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
        // short live games for this test
        System.setProperty("standin.live_seconds", "30");
    }

    @Test
    public void aPlayerWhoseTimeIsUpWaitsWhileTheOtherPlaysOnUntilTheTimeEndsTheGame() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        SecondPlayer rival = new SecondPlayer("Rival");
        Activity game = LiveGames.paired(host, games, rival);
        String matchId = Statics.gameManager.matchId, me = Statics.MyProfileViewModel.mDPPlayerInfo.Id;
        LiveGames.data(rival, matchId);
        rival.await("DPStatrtLiveMatchNotification");

        // a booster costs the app's player a fifth of the time left, so that player's time is up first
        host.settle(2000);
        game.findViewById(R.id.booster2).performClick();
        host.settle(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_button_1).performClick();
        List<WSSWord> words = Statics.gameManager.viewModel.words().words();
        assertTrue(host.waitFor(() -> words.stream().anyMatch(w -> w.displayMode == 3), 10000));

        // The 40-second limit is longer than the 30-second game. The popup is looked up again on
        // each poll, since getLatestPopupWindow gives whichever popup opened last and at first
        // that is still the booster's.
        assertTrue(host.waitFor(() -> {
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            return popup != null && popup.isShowing() && ((TextView) popup.getContentView().findViewById(R.id.pop_text_txt)).getText().toString()
                    .equals(game.getString(R.string.live_game_waiting_for_opponent_finish));
        }, 40000));
        // The timeout notification is an array whose second element is the id of the player whose
        // time ran out, here the app's player.
        JSONArray timeout = (JSONArray) rival.await("WSSLivePlayerTimeoutNotification");
        assertEquals(me, timeout.getString(1));

        // the other plays on until that player's time is up too: the game ends for both
        rival.send("playLive", new JSONObject().put("match_id", matchId).put("word", LiveGames.location(words.get(0))));
        rival.await("DPLivePlayOkNotification");
        // The test sends nothing more; game over must come once the rival's time runs out too.
        JSONObject over = (JSONObject) rival.await("WSSLiveGameOverNotification");
        assertEquals("ended", over.getJSONObject("match").getString("status"));
        assertEquals("2", over.getJSONObject("match").getString("result"));
        Activity end = LiveGames.endScreen(host);
        // The end screen must come from the live flow, which the IS_LIVE extra marks.
        assertTrue(end.getIntent().hasExtra("IS_LIVE"));
        assertTrue(host.waitFor(() -> AppHost.texts(end).contains(end.getString(R.string.you_lost)), 10000));
    }
}
