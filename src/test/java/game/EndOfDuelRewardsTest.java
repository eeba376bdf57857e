/*
 * Covers the spin rewards that a duel's end screen offers. One test builds BannerViewSpinReward
 * from parameters that lack the asked entries and expects the default of 1. The other test lets
 * the inviter's short turn time out and has the app find every word and win. It then follows the
 * end screen's video offer, whose text depends on the easy after-match reward. The watch screen
 * shows a dialog naming an ad network and returns result code 1. Afterwards both the profile's
 * spin count and the spin screen's button must rise by the reward. window searches every shown
 * window root for a text, since the offer may sit under a later notice.
 */
package game;

import static game.DuelSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import DataModel.BannerViewSpinReward;
import DataModel.Invitation;
import DataModel.MatchHeader;
import GameEngine.domain.WSSWord;
import content.GamesActivity;
import content.WatchVieoViewController;
import content.spin.SpinViewController;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.Statics;

/** What a duel's end screen offers: the reward video for spins after the match, played through an ad network and credited by the server. */
@RunWith(RobolectricTestRunner.class)
public class EndOfDuelRewardsTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aDifficultyOrRoomWithoutASpinRewardGetsTheDefaultOne() throws Exception {
        // Only after_match.easy is given: medium must fall back to 1, and so must the empty room
        // for after-challenge, which has no entry at all.
        BannerViewSpinReward rewards = new BannerViewSpinReward(new JSONObject().put("after_match", new JSONObject().put("easy", 3)));
        assertEquals(1, rewards.getAfterMatchSpinReward("medium"));
        assertEquals(1, rewards.getAfterChallengeSpinReward(""));
    }

    @Test
    public void theEndScreensVideoIsShownThroughANetworkAndTheServerCreditsItsSpins() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Cy");
        String me = myId(host);
        SecondPlayer dee = new SecondPlayer("Dee");

        // Dee invites, the app accepts; Dee's turn runs out with nothing found
        String id;
        // Three-second turns only while Dee's turn runs; the reset happens before the app plays,
        // so the app's turn is not cut short.
        AppHost.game.duels.turnSeconds = 3;
        try {
            dee.send("invite", new JSONObject().put("opponent_id", me).put("difficulty", "easy").put("category_id", 1));
            id = ((JSONObject) dee.await("DPInvitationSentNotification")).getString("id");
            tap(host, games, item -> item instanceof Invitation && ((Invitation) item).Id.equals(id));
            assertTrue(host.waitFor(() -> popup().getContentView().findViewById(R.id.pop_button_1) != null, 10000));
            popup().getContentView().findViewById(R.id.pop_button_1).performClick();
            dee.await("DPInvitationAcceptedByOpponentNotification");
            dee.send("startPlaying", new JSONObject().put("match_id", id));
            dee.await("WSSPlayerCanStartPlaying");
            dee.await("WSSNextTurnTimeoutNotification");
        } finally {
            AppHost.game.duels.turnSeconds = 0;
        }

        // the app finds every word and wins
        tap(host, games, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id));
        Activity game = host.runUntil(WSSGameViewController.class, 30000);
        boardReady(host, game);
        for (WSSWord word : Statics.gameManager.viewModel.words().words()) {
            drag(game, word.startPosition, word.endPosition);
            assertTrue(host.waitFor(() -> word.crossedOut, 20000));
            // The last word ends the game, so the wait also ends when the screen is finishing; its
            // result is not asserted.
            host.waitFor(() -> ((WSSGameViewController) game).playerCanPlay || game.isFinishing(), 20000);
        }
        Activity end = host.runUntil(EndOfGame.class, 30000);
        // The game-over result "2" is checked alongside the you_won text below.
        assertEquals("2", ((JSONObject) dee.await("WSSGameOverNotification")).getJSONObject("match").getString("result"));
        assertTrue(host.waitFor(() -> AppHost.texts(end).contains(end.getString(R.string.you_won)), 20000));

        // the end screen offers the after-match video for the easy duel's spins (the parameters' after_match reward)
        long reward = Statics.ConfigParams.Configs.BannerViewSpinReward.getAfterMatchSpinReward("easy");
        // A reward below 2 picks the singular string and anything else the plural, e.g. 1 gives
        // the singular and 3 the plural; the reward is the format argument either way.
        String offer = end.getString(reward < 2 ? R.string.after_match_watch_video_for_spin_text : R.string.after_match_watch_video_for_spin_text_plural, reward);
        assertTrue(host.waitFor(() -> window(offer) != null, 20000));
        // Spin count read before the video, so the credit is checked as a difference.
        int spins = Statics.MyProfileViewModel.mDPPlayerInfo.Spin;
        host.realTime = true;
        window(offer).findViewById(R.id.pop_button_1).performClick();
        Activity watch = host.runUntil(WatchVieoViewController.class, 30000);

        // a network of the reward zone's waterfall plays it; watched, the screen returns the reward to the end screen
        assertTrue(host.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 30000));
        Dialog video = ShadowDialog.getLatestDialog();
        String shown = AppHost.texts(video.getWindow().getDecorView()).get(0);
        // The dialog's first text must name one of four networks; on failure the message shows
        // what it said.
        assertTrue(shown, shown.matches("Video ad · (ADMOB|FACEBOOK|MOPUB|UNITYAD) · .+"));
        assertTrue(host.waitFor(() -> host.top() == end, 30000));
        // Result code 1 is what the watch screen hands back to the end screen after the video.
        assertEquals(1, shadowOf(watch).getResultCode());

        // the server credits the after-match spins; the spin screen shows them
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mDPPlayerInfo.Spin == spins + reward, 20000));
        // Back out, a second apart and at most five times, until the games list is on top.
        for (int i = 0; i < 5 && !(host.top() instanceof GamesActivity); i++) {
            host.top().onBackPressed();
            host.settle(1000);
        }
        Activity list = host.runUntil(GamesActivity.class, 20000);
        list.findViewById(R.id.spin_container).performClick();
        Activity spin = host.runUntil(SpinViewController.class, 30000);
        TextView button = (TextView) spin.findViewById(R.id.button1);
        // The button must read "SPIN (n)" with n the old count plus the reward, e.g. 4 spins and a
        // reward of 3 give "SPIN (7)".
        assertTrue(button.getText().toString(), host.waitFor(() -> button.getText().toString().equals("SPIN (" + (spins + reward) + ")"), 20000));
        dee.close();
    }

    /** The root of a shown window (a popup under a later notice included) that shows the text, or null. */
    private static View window(String text) {
        // The first matching root is returned; roots not shown are skipped, so a hidden window
        // with the same text is not picked.
        for (View root : AppHost.windows())
            if (root.isShown() && AppHost.texts(root).contains(text))
                return root;
        return null;
    }
}
