/*
 * Plays a medium-room challenge run from the app's side: a drag over no word, a booster paid with
 * a gem, then each word dragged in turn, with the score and header checked after every one.
 * Finding all the words ends the run, and its popup leads to the rankings. There, a second player
 * who finds every word sooner must move above. Back on the games screen, the after-challenge video
 * offer is accepted and the spins credited for the medium room are checked.
 */
package content.challenge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static content.challenge.ChallengeScreens.drag;
import static content.challenge.ChallengeScreens.room;
import static content.challenge.ChallengeScreens.rows;
import static content.challenge.ChallengeScreens.toLobby;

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

import java.util.ArrayList;
import java.util.List;

import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSWord;
import content.WatchVieoViewController;
import game.WSSGameViewController;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class ChallengeRunTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aRunIsPlayedWordByWordWithABoosterAndEndsInTheRankings() throws Exception {
        AppHost host = new AppHost();
        Activity lobby = toLobby(host, host.startAsGuest("Cara"));
        host.waitFor(() -> room(lobby, "Medium") != null, 30000);
        room(lobby, "Medium").findViewById(R.id.smallPlayBtn).performClick();
        Activity game = host.runUntil(WSSGameViewController.class, 60000);
        assertTrue(host.waitFor(() -> Statics.gameManager.viewModel != null, 60000));
        host.settle(1500);
        // A copy of the word list gives the loop a fixed order of words. The word objects
        // themselves are shared with the game, so flags it sets on them show up here.
        List<WSSWord> words = new ArrayList<>(Statics.gameManager.viewModel.words().words());

        // a drag over no word: the server refuses it, the score stays and the board can be played again
        WSSWord first = words.get(0);
        // Using the start cell as both ends makes the drag cover a single letter.
        WSSGridPosition wrongEnd = new WSSGridPosition();
        wrongEnd.row = first.startPosition.row;
        wrongEnd.column = first.startPosition.column;
        drag(game, first.startPosition, wrongEnd);
        host.settle(1500);
        // A score still at zero after the settle shows that the refused drag added nothing.
        assertEquals(0L, Statics.gameManager.viewModel.matchData.P1Score);

        // a booster: the server marks a word's first letter and takes a gem
        long gems = Statics.MyProfileViewModel.mDPPlayerInfo.Gem;
        game.findViewById(R.id.booster2).performClick();
        // a popup already shown slides away first
        assertTrue(host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
                && AppHost.texts(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView())
                        .contains(game.getString(R.string.game_boosterheader_use)), 20000));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.pop_button_1).performClick();
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mDPPlayerInfo.Gem == gems - 1, 30000));
        // Counts the words in display mode 3, the state the marked word is expected to take;
        // exactly one must be in it.
        int marked = 0;
        for (WSSWord w : Statics.gameManager.viewModel.words().words())
            marked += w.displayMode == 3 ? 1 : 0;
        assertEquals(1, marked);

        long score = 0;
        TextView header = game.findViewById(R.id.leftScore);
        for (WSSWord word : words) {
            drag(game, word.startPosition, word.endPosition);
            // The lambda needs an effectively final value, so the current score is copied into
            // before. Each word must raise the score above it.
            final long before = score;
            assertTrue(word.text, host.waitFor(() -> Statics.gameManager.viewModel.matchData.P1Score > before, 30000));
            score = Statics.gameManager.viewModel.matchData.P1Score;
            // Read from the shared word object, so the game must have crossed out that same
            // instance.
            assertTrue(word.crossedOut);
            // Cara alone in the challenge: its best score, in the header, is hers
            final String shown = String.format("%,d", score);
            // The header uses grouping separators; for example, a score of 1500 shows as "1,500".
            assertTrue(header.getText().toString(), host.waitFor(() -> header.getText().toString().equals(shown), 10000));
        }
        // all words found: the run is over, and the popup leads to the rankings
        assertTrue(host.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != popup
                && shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing(), 30000));
        PopupWindow over = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals(game.getString(R.string.challenge_run_over_popup_header),
                ((TextView) over.getContentView().findViewById(R.id.pop_header_txt)).getText().toString());
        over.getContentView().findViewById(R.id.pop_button_1).performClick();
        Activity rankings = host.runUntil(RankingsActivity.class, 30000);
        // total is the last score read, the final score of the run that the rankings must show.
        final long total = score;
        assertTrue(AppHost.texts(rankings).toString(),
                host.waitFor(() -> AppHost.find(rankings, R.id.txt_value, String.format("%,d", total)) != null, 30000));
        assertTrue(AppHost.texts(rankings).contains("Cara"));

        // another player finds every word sooner: the rankings and the best score of Cara's challenge follow
        String id = Statics.gameManager.viewModel.matchData.Id;
        SecondPlayer hal = new SecondPlayer("Hal");
        hal.send("joinChallenge", new JSONObject().put("room_type", "medium"));
        hal.await("JoinChallenge");
        hal.send("getLoadChallengeRunData", new JSONObject().put("challenge_id", id));
        // Hal loads the same run's puzzle by its id and sends every word's "l" value in turn,
        // without waiting between sends.
        JSONArray puzzle = ((JSONArray) hal.await("DPLoadChallengeRunData")).getJSONObject(0).getJSONObject("puzzle").getJSONArray("words");
        for (int i = 0; i < puzzle.length(); i++)
            hal.send("challengePlay", new JSONObject().put("challenge_id", id).put("word", puzzle.getJSONObject(i).getLong("l")));
        // DPChallengeRunOver carries Hal's finished run. Its score must beat Cara's total for him
        // to rank first.
        long best = ((JSONObject) hal.await("DPChallengeRunOver")).getJSONObject("challenge_run").getLong("score");
        assertTrue(best > total);
        assertTrue(host.waitFor(() -> rows(rankings).equals(List.of("Hal", "Cara")), 30000));
        // The locally held challenge's BestScore must catch up with Hal's score from the server.
        assertTrue(host.waitFor(() -> Statics.MyMatchesViewModel.GetChallenge(id).Challenge.BestScore == best, 30000));
        hal.close();

        // back on the games screen, the after-challenge video the run's end offered: watched, the server credits the
        // medium room's spins (taken as it shows: Robolectric plays the slide-away the app starts on the game screen's
        // popup, left showing when that screen finished, and its end closes the popup then on screen)
        rankings.onBackPressed();
        host.runUntil(LobbyActivity.class, 30000).onBackPressed();
        // The reward comes from the loaded config for the medium room. The offer uses the singular
        // text below 2 spins and the plural one otherwise; for example, 3 spins picks the plural.
        long reward = Statics.ConfigParams.Configs.BannerViewSpinReward.getAfterChallengeSpinReward("medium");
        String offer = game.getString(reward < 2 ? R.string.after_match_watch_video_for_spin_text : R.string.after_match_watch_video_for_spin_text_plural, reward);
        // The offer is searched for in the open windows, since it shows as a popup rather than in
        // an activity's views.
        assertTrue(host.waitFor(() -> AppHost.windowTexts().contains(offer), 20000));
        int spins = Statics.MyProfileViewModel.mDPPlayerInfo.Spin;
        host.realTime = true;
        AppHost.findInWindows(R.id.pop_button_1, game.getString(R.string.after_match_watch_video_for_spin_button1)).performClick();
        host.runUntil(WatchVieoViewController.class, 30000);
        // Spins must rise by exactly the configured reward over the count read before the button
        // was clicked.
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mDPPlayerInfo.Spin == spins + reward, 60000));
    }
}
