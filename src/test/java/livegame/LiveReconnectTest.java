/*
 * Checks that a live match survives a dropped connection. After one word each, it force-closes the
 * app's socket and waits for the app to build a new game view model. It then compares the found
 * words, the grid's cell count and both scores with the values saved before the drop. A final move
 * proves play resumes, still as turn 1 for the app.
 */
package livegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.framing.CloseFrame;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import Api.WSApi;
import GameEngine.domain.WSSWord;
import GameEngine.viewmodel.WSSGameViewModel;
import game.WSSCharsGridControllerView;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class LiveReconnectTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void afterTheConnectionDropsTheBoardAndBothScoresAreAsBefore() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        SecondPlayer rival = new SecondPlayer("Rival");
        Activity game = LiveGames.paired(host, games, rival);
        String matchId = Statics.gameManager.matchId;
        LiveGames.data(rival, matchId);
        rival.await("DPStatrtLiveMatchNotification");

        // a word each
        List<WSSWord> words = Statics.gameManager.viewModel.words().words();
        LiveGames.drag(game, words.get(0));
        // The scores are taken from the rival's move notifications, which the server sends, so the
        // restored values are checked against those and not against the screen.
        long mine = ((JSONObject) rival.await("DPLiveMoveNotification")).getJSONObject("data").getLong("score");
        rival.send("playLive", new JSONObject().put("match_id", matchId).put("word", LiveGames.location(words.get(1))));
        long theirs = ((JSONObject) rival.await("DPLiveMoveNotification")).getJSONObject("data").getLong("score");
        TextView myScore = game.findViewById(R.id.rightScore), theirScore = game.findViewById(R.id.leftScore);
        // Waiting for the rival's score on screen makes sure both moves were applied before the
        // cell count and the view model are captured.
        assertTrue(host.waitFor(() -> theirScore.getText().toString().equals(String.format("%,d", theirs)), 10000));
        WSSCharsGridControllerView grid = game.findViewById(R.id.charsGrid);
        int cells = grid.getChildCount();

        // the connection drops; the app signs in again and asks for the match again
        WSSGameViewModel before = Statics.gameManager.viewModel;
        // The private socket field of the WSApi instance is read by reflection. ABNORMAL_CLOSE
        // (1006) ends the link without a closing handshake, the way a lost network would.
        Field socket = WSApi.class.getDeclaredField("socket");
        socket.setAccessible(true);
        ((WebSocketClient) socket.get(WSApi.getInstance(game))).closeConnection(CloseFrame.ABNORMAL_CLOSE, "network lost");
        // A new view model instance is the sign that the match was loaded again; 30 seconds leaves
        // time to sign in again first.
        assertTrue(host.waitFor(() -> Statics.gameManager.viewModel != before, 30000));
        // The extra settle lets the restored board and labels be drawn before they are read
        // without a wait.
        host.settle(2000);

        List<WSSWord> now = Statics.gameManager.viewModel.words().words();
        assertTrue(now.get(0).crossedOut && now.get(1).crossedOut);
        // Exactly two found words: the restore must neither lose a found word nor mark an extra
        // one.
        assertEquals(2, now.stream().filter(w -> w.crossedOut).count());
        // The grid must end with as many child views as it had before the drop.
        assertEquals(cells, grid.getChildCount());
        assertEquals(mine, Statics.gameManager.viewModel.matchData.P1Score);
        assertEquals(theirs, Statics.gameManager.viewModel.matchData.P2Score);
        assertEquals(String.format("%,d", mine), myScore.getText().toString());
        assertEquals(String.format("%,d", theirs), theirScore.getText().toString());

        // and plays on
        LiveGames.drag(game, now.get(2));
        // The app's move is turn 1 again, as before the drop.
        assertEquals(1, ((JSONObject) rival.await("DPLiveMoveNotification")).getJSONObject("data").getInt("turn"));
    }
}
