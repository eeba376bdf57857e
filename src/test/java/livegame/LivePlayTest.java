/*
 * Drives one live match between the app, run under Robolectric as a guest, and a second player
 * that sends and awaits server messages itself. The test waits for the countdown to show and hide.
 * It has the app find a word and checks the move the rival receives and the app's score, then has
 * the rival move and checks the app crosses that word out. It then expects errors for a repeated
 * and a bogus location, and ends by buying a booster with a gem. All steps read the same words
 * list, so their order matters.
 */
package livegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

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
public class LivePlayTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void bothPlayersSeeEachOthersWordsAsTheyAreFoundAndABoosterIsPaidInGems() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        SecondPlayer rival = new SecondPlayer("Rival");
        Activity game = LiveGames.paired(host, games, rival);
        // The match id is read from the app's shared game manager only after pairing, and every
        // move the rival sends carries it.
        String matchId = Statics.gameManager.matchId;
        LiveGames.data(rival, matchId);

        // both have the match: the 3-2-1 countdown
        rival.await("DPStatrtLiveMatchNotification");
        View countDown = game.findViewById(R.id.countDownViewBack);
        // Waiting for VISIBLE before GONE proves the countdown really ran; a check for GONE alone
        // would also pass if it never appeared.
        assertTrue(host.waitFor(() -> countDown.getVisibility() == View.VISIBLE, 10000));
        assertTrue(host.waitFor(() -> countDown.getVisibility() == View.GONE, 10000));

        // the app's player finds a word: the second player is told who found it and its score
        List<WSSWord> words = Statics.gameManager.viewModel.words().words();
        // The later waits poll crossedOut on these same objects, so the test relies on this list
        // being updated in place as moves arrive.
        LiveGames.drag(game, words.get(0));
        JSONObject mine = ((JSONObject) rival.await("DPLiveMoveNotification")).getJSONObject("data");
        // Turn names the mover: 1 for the app's player here, 2 for the rival below.
        assertEquals(1, mine.getInt("turn"));
        assertEquals(LiveGames.location(words.get(0)), mine.getLong("word"));
        assertTrue(host.waitFor(() -> words.get(0).crossedOut, 10000));
        // The app's own score is on the right and the opponent's on the left.
        TextView myScore = game.findViewById(R.id.rightScore), theirScore = game.findViewById(R.id.leftScore);
        // Scores are shown with grouping separators in the default locale, so a score of 1500 must
        // read "1,500".
        String mineShown = String.format("%,d", mine.getLong("score"));
        assertTrue(host.waitFor(() -> myScore.getText().toString().equals(mineShown), 10000));

        // the second player finds another: it is crossed out on the app's board, with the opponent's score
        rival.send("playLive", new JSONObject().put("match_id", matchId).put("word", LiveGames.location(words.get(1))));
        rival.await("DPLivePlayOkNotification");
        JSONObject theirs = ((JSONObject) rival.await("DPLiveMoveNotification")).getJSONObject("data");
        assertEquals(2, theirs.getInt("turn"));
        assertTrue(host.waitFor(() -> words.get(1).crossedOut, 10000));
        String theirsShown = String.format("%,d", theirs.getLong("score"));
        assertTrue(host.waitFor(() -> theirScore.getText().toString().equals(theirsShown), 10000));

        // a word already found, or no word, is refused
        rival.send("playLive", new JSONObject().put("match_id", matchId).put("word", LiveGames.location(words.get(0))));
        rival.await("WSSPLayErrorNotification");
        rival.send("playLive", new JSONObject().put("match_id", matchId).put("word", 12345));
        rival.await("WSSPLayErrorNotification");

        // the app's player marks a word's first letter with a booster, paid with a gem
        long gems = Statics.MyProfileViewModel.mDPPlayerInfo.Gem;
        // booster2 opens a popup, and pressing pop_button_1 in it is what spends the gem checked
        // below.
        game.findViewById(R.id.booster2).performClick();
        host.settle(1000);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.pop_button_1).performClick();
        // The !crossedOut check keeps words already found from counting, so only a word still to
        // find can satisfy the wait.
        assertTrue(host.waitFor(() -> words.stream().anyMatch(w -> w.displayMode == 3 && !w.crossedOut), 10000));
        // The gem count must drop by exactly one, both in the profile model and on screen,
        // formatted like the scores.
        assertEquals(gems - 1, Statics.MyProfileViewModel.mDPPlayerInfo.Gem);
        assertEquals(String.format("%,d", gems - 1), ((TextView) game.findViewById(R.id.gemCount)).getText().toString());
    }
}
