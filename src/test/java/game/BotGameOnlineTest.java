/*
 * Plays bot games online from the games screen and checks scoring, timing and the profile
 * afterwards. A first bot game is left early. A second is played with one word found by a drag,
 * and its shared match data is compared with per-turn score sums and with the two score views.
 * After the end screen, the test checks that the game ran out its clock with words left, checks
 * the bot's move rate, checks that no word location scored twice, and checks that the profile is
 * unchanged.
 */
package game;

import static game.SoloGamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import DataModel.MatchData;
import DataModel.MatchPlayEventData;
import DataModel.PlayerInfo;
import GameEngine.domain.WSSWord;
import content.GamesActivity;
import host.AppHost;
import wordsearch.MSHelper;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class BotGameOnlineTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
        // Static server setting, applied before any test of the class starts a game.
        AppHost.game.turnTimes = new int[]{500, 60, 1000, 1500};
    }

    @Test
    public void aBotGameOnlineCountsEachWordOnceEndsOnTimeAndLeavesTheProfile() {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        PlayerInfo me = Statics.MyProfileViewModel.mDPPlayerInfo;
        // The same object is read again at the end, so those checks compare these numbers with its
        // values after both games.
        long balance = me.Balance, xp = me.Experience, won = me.TotalWon, lost = me.TotalLost;
        assertTrue(balance > 0);

        // a bot game left once its bot plays: that bot must not play into the next game
        startBotGame(host, games);
        for (int i = 0; i < 40; i++)
            host.step();
        host.top().onBackPressed();
        host.runUntil(GamesActivity.class, 30000);

        long start = SystemClock.uptimeMillis();
        Activity game = startBotGame(host, games);
        MatchData match = match();
        WSSWord word = null;
        for (WSSWord w : words())
            if (w.displayMode == 0)
                word = w;
        drag(host, game, word);
        assertTrue(word.crossedOut);
        assertTrue(host.waitFor(() -> turnScores(match, 2) > 0, 60000));
        assertEquals(turnScores(match, 1), match.P1Score);
        assertEquals(turnScores(match, 2), match.P2Score);
        // The player's score sits on the right view and the opponent's on the left.
        assertEquals(MSHelper.formatNumberWithThousandsSeparator(match.P1Score), ((TextView) game.findViewById(R.id.rightScore)).getText().toString());
        assertEquals(MSHelper.formatNumberWithThousandsSeparator(match.P2Score), ((TextView) game.findViewById(R.id.leftScore)).getText().toString());

        // the end screen (an interstitial ad may come over it)
        assertTrue(host.waitFor(() -> host.started.contains("EndOfGame"), 120000));
        long lasted = SystemClock.uptimeMillis() - start;
        host.settle(1000);
        // An ad over the end screen is dismissed with back.
        if (!(host.top() instanceof EndOfGame))
            host.top().onBackPressed();
        Activity end = host.runUntil(EndOfGame.class, 30000);
        assertTrue(end instanceof EndOfGame);
        // ended by the clock, with words left, and by this game's clock alone
        assertTrue(lasted >= 60000);
        // Fewer scored events than words means the game ended by time, not by finding every word.
        assertTrue(match.wordScores.size() < words().size());
        // one bot, playing every 14 s or more
        int botMoves = 0;
        for (MatchPlayEventData event : match.wordScores)
            if (event.turn == 2)
                botMoves++;
        // Example: a game that lasted 70000 ms allows at most 5 bot moves, since 70000 / 14000 in
        // integer division is 5.
        assertTrue(botMoves + " bot moves in " + lasted + " ms", botMoves <= lasted / 14000);
        Set<Long> found = new HashSet<>();
        for (MatchPlayEventData event : match.wordScores)
            assertTrue(found.add(event.wordLocation));
        assertEquals(turnScores(match, 1), match.P1Score);
        assertEquals(turnScores(match, 2), match.P2Score);
        assertTrue(AppHost.texts(end).toString(), AppHost.texts(end).contains(MSHelper.formatNumberWithThousandsSeparator(match.P1Score)));

        assertEquals(balance, me.Balance);
        assertEquals(xp, me.Experience);
        assertEquals(won, me.TotalWon);
        assertEquals(lost, me.TotalLost);
    }
}
