/*
 * Covers the way into a live match: the live onboarding, the search screen with its cancel button,
 * and pairing with a second player. The first test reads the live onboarding to its end and checks
 * that the solo onboarding still appears afterwards. The second skips the onboarding, cancels one
 * search, then starts another that a rival joins. The @After method clears stored data, so the
 * onboarding one test sees is not skipped in the next.
 */
package livegame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import content.GamesActivity;
import content.livegame.LiveSearchActivity;
import content.onboarding.OnboardingActivity;
import game.WSSGameViewController;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.DPPreferences;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class LiveSearchTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @After
    public void uninstall() {
        DPPreferences.getInstance(null).clearAllData();
    }

    @Test
    public void theLiveOnboardingReadToTheEndLeavesTheSoloOnboardingToCome() {
        AppHost host = new AppHost();
        LiveGames.tapLive(host, host.startAsGuest("Wick"));
        Activity onboarding = host.runUntil(OnboardingActivity.class, 30000);
        // Presses Next once per page, as counted by GetOnboardingTabCount(1); step() between
        // presses lets each page change be processed.
        for (int i = 0; i < Statics.GetOnboardingTabCount(1); i++) {
            AppHost.find(onboarding, R.id.nextBtn, onboarding.getString(R.string.next)).performClick();
            host.step();
        }
        Activity search = host.runUntil(LiveSearchActivity.class, 30000);
        AppHost.find(search, R.id.btnCancel, search.getString(R.string.alert_button_cancel)).performClick();
        AppHost.find(host.runUntil(GamesActivity.class, 30000), R.id.gameBtn, "Solo").performClick();
        // host.started is the failure message, so a failed run lists the activities that were
        // started.
        assertTrue(host.started.toString(), host.runUntil(OnboardingActivity.class, 30000) instanceof OnboardingActivity);
        host.close();
    }

    @Test
    public void aLiveSearchIsCancelledThenPairedWithASecondPlayerAtTheSameDifficulty() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        String me = Statics.MyProfileViewModel.mDPPlayerInfo.Id;

        // the first time through the live onboarding, skipped
        LiveGames.tapLive(host, games);
        Activity onboarding = host.runUntil(OnboardingActivity.class, 30000);
        // Skip leaves the onboarding at once, yet the search screen must still open.
        onboarding.findViewById(R.id.skipBtn).performClick();
        Activity search = host.runUntil(LiveSearchActivity.class, 30000);
        // The searching text must appear before cancel is pressed, so the cancel acts on a search
        // already under way.
        assertTrue(host.waitFor(() -> AppHost.texts(search).contains(search.getString(R.string.searching_players)), 30000));

        // cancel: back on the games screen
        AppHost.find(search, R.id.btnCancel, search.getString(R.string.alert_button_cancel)).performClick();
        assertTrue(host.runUntil(GamesActivity.class, 30000) instanceof GamesActivity);

        // again, and a second player searches at another difficulty, then at the same (the app's search: easy)
        LiveGames.tapLive(host, host.top());
        Activity again = host.runUntil(LiveSearchActivity.class, 30000);
        assertTrue(host.waitFor(() -> AppHost.texts(again).contains(again.getString(R.string.searching_players)), 30000));
        SecondPlayer rival = new SecondPlayer("Rival");
        // The hard search must not pair the rival with the app's easy search. Only after the rival
        // searches again at easy does a match form, so the created-match notification is awaited
        // after the second OK.
        rival.send("findLiveMatch", new JSONObject().put("difficulty", "hard"));
        rival.await("DPFindLiveMatchOkNotification");
        rival.send("findLiveMatch", new JSONObject().put("difficulty", "easy"));
        rival.await("DPFindLiveMatchOkNotification");
        JSONObject match = (JSONObject) rival.await("DPLiveMatchCreatedNotification");
        // The app's player, who searched first, is p1 and the rival is p2.
        assertEquals(me, match.getJSONObject("p1_info").getString("id"));
        assertEquals(rival.id, match.getJSONObject("p2_info").getString("id"));
        assertEquals("easy", match.getString("difficulty"));

        // The rival's name shows on the search screen before the game opens.
        assertTrue(host.waitFor(() -> AppHost.texts(again).contains("Rival"), 30000));
        Activity game = host.runUntil(WSSGameViewController.class, 30000);
        // The game's intent must carry MODE 3 and the id of the match the server created.
        assertEquals(3, game.getIntent().getIntExtra("MODE", 0));
        assertEquals(match.getString("id"), game.getIntent().getStringExtra("MATCH_ID"));
    }
}
