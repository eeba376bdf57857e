package game;

import static org.junit.Assert.assertEquals;
import static game.DuelSteps.*;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ccgames.wordsearch.R;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import DataModel.Invitation;
import DataModel.MatchHeader;
import DataModel.Opponent;
import DataModel.PlayerInfo;
import GameEngine.domain.WSSWord;
import content.GamesActivity;
import content.HeadToHeadActivity;
import content.NewSoloActivity;
import content.ProfileActivity;
import host.AppHost;
import host.SecondPlayer;
import wordsearch.MSHelper;
import wordsearch.Statics;

/** Turn-based duels: an invitation accepted and played turn by turn to the end, against a second player of the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class DuelTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void anInvitationAcceptedIsPlayedTurnByTurnToTheEnd() throws Exception {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Ann");
        String me = myId(host);
        SecondPlayer bo = new SecondPlayer("Bo");

        // Bo invites; the app shows the notice and the invitation, and accepts it from its popup
        bo.send("invite", new JSONObject().put("opponent_id", me).put("difficulty", "easy").put("category_id", 1));
        String id = ((JSONObject) bo.await("DPInvitationSentNotification")).getString("id");
        assertTrue(host.waitFor(() -> shows(popup(), "Bo invited you to a game."), 20000));
        tap(host, games, item -> item instanceof Invitation && ((Invitation) item).Id.equals(id));
        assertTrue(host.waitFor(() -> popup().getContentView().findViewById(R.id.pop_button_1) != null, 10000));
        popup().getContentView().findViewById(R.id.pop_button_1).performClick();
        assertEquals(id, ((JSONObject) bo.await("DPInvitationAcceptedByOpponentNotification")).getString("id"));

        // Bo (who invited) plays the first turn and finds every word; the turn passes to the app
        playEveryWord(bo, id, 1);
        assertTrue(host.waitFor(() -> shows(popup(), "Bo has played. It's your turn!"), 20000));

        // the app's turn: from the my-turn row, every word dragged on the board
        tap(host, games, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id));
        Activity game = host.runUntil(WSSGameViewController.class, 30000);
        boardReady(host, game);
        assertTrue(Statics.gameManager.viewModel.matchData.RemainingSeconds > 400);
        for (WSSWord word : Statics.gameManager.viewModel.words().words()) {
            drag(game, word.startPosition, word.endPosition);
            assertTrue(host.waitFor(() -> word.crossedOut, 20000));
            host.waitFor(() -> ((WSSGameViewController) game).playerCanPlay || game.isFinishing(), 20000);
        }
        Activity end = host.runUntil(EndOfGame.class, 30000);
        assertTrue(end instanceof EndOfGame);

        // the end: the winner as the server decided it, on the screen, in the profile and in the games list
        JSONObject over = (JSONObject) bo.await("WSSGameOverNotification");
        JSONObject match = over.getJSONObject("match");
        String result = match.getString("result");
        assertEquals(match.getLong("p1_score") > match.getLong("p2_score") ? "1" : match.getLong("p2_score") > match.getLong("p1_score") ? "2" : "0", result);
        host.waitFor(() -> AppHost.texts(end).size() > 3, 10000);
        String shown = end.getString(result.equals("2") ? R.string.you_won : result.equals("1") ? R.string.you_lost : R.string.you_draw);
        assertTrue(AppHost.texts(end).toString(), AppHost.texts(end).contains(shown));
        assertTrue(host.waitFor(() -> Statics.MyProfileViewModel.mDPPlayerInfo.TotalWon + Statics.MyProfileViewModel.mDPPlayerInfo.TotalLost == (result.equals("0") ? 0 : 1)
                && Statics.MyProfileViewModel.mDPPlayerInfo.Experience > 0, 10000));
        assertTrue(Statics.MyMatchesViewModel.EndedMatches.stream().anyMatch(m -> m.Id.equals(id)));

        // rematch: the invitation screen for Bo; the ended duel's row opens its report
        end.findViewById(R.id.playButton).performClick();
        Activity rematch = host.runUntil(NewSoloActivity.class, 20000);
        assertEquals("Bo", ((PlayerInfo) rematch.getIntent().getParcelableExtra("PLAYER")).Name);
        // back to the list, past the interstitial ad shown on leaving the game
        for (int i = 0; i < 5 && !(host.top() instanceof GamesActivity); i++) {
            host.top().onBackPressed();
            host.settle(1000);
        }
        Activity list = host.runUntil(GamesActivity.class, 20000);
        tap(host, list, item -> item instanceof MatchHeader && ((MatchHeader) item).Id.equals(id));
        Activity report = host.runUntil(EndOfGame.class, 20000);
        assertTrue(report.getIntent().hasExtra("MATCH_ID"));
        assertTrue(host.waitFor(() -> AppHost.texts(report).contains(shown), 20000));

        // head to head: the player's own avatar on the report opens the profile; its opponents tab lists Bo, whose row opens
        // the head-to-head screen with both players' best scores (this duel's) and their wins
        boolean meFirst = match.getJSONObject("p1_info").getString("id").equals(me);
        long mine = match.getLong(meFirst ? "p1_score" : "p2_score"), bos = match.getLong(meFirst ? "p2_score" : "p1_score");
        view(host, report, result.equals("1") ? R.id.imgProfile2 : R.id.imgProfile1).performClick();
        Activity profile = host.runUntil(ProfileActivity.class, 20000);
        view(host, profile, R.id.tabOpponents).performClick();
        tap(host, profile, item -> item instanceof Opponent && ((Opponent) item).Opponent.Id.equals(bo.id));
        Activity h2h = host.runUntil(HeadToHeadActivity.class, 20000);
        assertEquals(me, h2h.getIntent().getStringExtra("PLAYER_ID"));
        assertEquals(bo.id, h2h.getIntent().getStringExtra("OPP_ID"));
        assertTrue(AppHost.texts(h2h).toString(), host.waitFor(() -> AppHost.find(h2h, R.id.bestMatch1, MSHelper.formatNumberWithThousandsSeparator(mine)) != null
                && AppHost.find(h2h, R.id.bestMatch2, MSHelper.formatNumberWithThousandsSeparator(bos)) != null, 20000));
        assertTrue(AppHost.texts(h2h).toString(), AppHost.find(h2h, R.id.textView19, mine > bos ? "1" : "0") != null
                && AppHost.find(h2h, R.id.textView20, bos > mine ? "1" : "0") != null);
        bo.close();
    }
}
