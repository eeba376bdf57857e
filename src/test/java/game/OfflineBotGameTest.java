/*
 * Plays bot games with the game servers stopped. The test methods run in name order. The first
 * signs in, lets the welcome message slide away and stops the servers, then plays a bot game on a
 * puzzle the device builds itself. The second launches the app with no sign-in and finishes a bot
 * game offline. turnTimes is replaced in the class setup, and the first test expects its game to
 * last at least 40 seconds. After each test the host is closed and stored preferences are wiped.
 */
package game;

import static game.SoloGamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;

import com.ccgames.wordsearch.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;

import DataModel.MatchData;
import GameEngine.domain.WSSWord;
import host.AppHost;
import wordsearch.DPPreferences;
import wordsearch.Statics;

// in name order: the servers, once stopped, stay down for the later test
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class OfflineBotGameTest {
    /**
     * JUnit makes a new instance per test method, so each test gets its own host.
     */
    private final AppHost host = new AppHost();

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
        AppHost.game.turnTimes = new int[]{40, 750, 1000, 1500};
    }

    @Test
    public void offlineTheMessagesSlideAwayAndTheBotPlaysOnTheDevicesOwnPuzzle() {
        Activity games = host.startAsGuest("Quill");
        // the welcome slides in and away again
        String welcome = games.getString(R.string.notifications_welcome, "Quill");
        assertTrue(AppHost.windowTexts().toString(), host.waitFor(() -> !AppHost.windowTexts().contains(welcome), 30000));

        // the network is gone
        AppHost.game.stop();
        // Reachability must turn false before the new-game screen opens, so that screen offers
        // only the offline choices.
        assertTrue(host.waitFor(() -> !Statics.IsReachable, 30000));
        Activity newGame = newGame(host, games);
        // offline only Easy: Medium slides a warning in, and away
        String warning = newGame.getString(R.string.warn_solo_offline);
        newGame.findViewById(R.id.mediumButton).performClick();
        assertTrue(host.waitFor(() -> AppHost.windowTexts().contains(warning), 10000));
        assertTrue(host.waitFor(() -> !AppHost.windowTexts().contains(warning), 30000));

        // Clock read before the bot game starts, to check that the game ran at least 40 seconds.
        long start = SystemClock.uptimeMillis();
        newGame.findViewById(R.id.withBotBtn).performClick();
        Activity game = startedGame(host);
        MatchData match = match();
        // Eight words, each spelled letter by letter at its own grid positions, show that the
        // puzzle built on the device is consistent.
        assertEquals(8, words().size());
        for (WSSWord word : words())
            for (int i = 0; i < word.text.length(); i++)
                assertEquals(word.text.charAt(i),
                        Statics.gameManager.viewModel.chars().charAtGridPosition(word.gridPositionForCharAtIndex(i)).character);

        // The player finds the last word in the list.
        WSSWord word = words().get(7);
        drag(host, game, word);
        assertTrue(word.crossedOut);
        // The bot's turn-2 scores appear once it has played; each turn's summed word scores must
        // equal that side's score field.
        assertTrue(host.waitFor(() -> turnScores(match, 2) > 0, 60000));
        assertEquals(turnScores(match, 1), match.P1Score);
        assertEquals(turnScores(match, 2), match.P2Score);

        // the game ends on time, to the end screen
        assertTrue(host.waitFor(() -> host.started.contains("EndOfGame"), 120000));
        assertTrue(SystemClock.uptimeMillis() - start >= 40000);
        // Fewer than eight words scored: the game ended on time, not by all words being found.
        assertTrue(match.wordScores.size() < 8);
    }

    @Test
    public void offlineWithoutEverSigningInTheBotGameReachesItsEndScreen() {
        // Stopped here as well, so this test is offline even when run by itself.
        AppHost.game.stop();
        host.launch(org.robolectric.RuntimeEnvironment.getApplication());
        Activity newGame = newGame(host, host.runUntil(content.GamesActivity.class, 60000));
        newGame.findViewById(R.id.withBotBtn).performClick();
        Activity game = startedGame(host);
        // Words the bot has already crossed out are skipped.
        for (WSSWord word : words())
            if (!word.crossedOut)
                drag(host, game, word);
        assertTrue(host.waitFor(() -> host.started.contains("EndOfGame"), 60000));
        // the end screen's check for a video banner, a second later, runs without a throw
        host.settle(3000);
    }

    @After
    public void uninstall() {
        // the next test is a fresh install in a new process
        host.close();
        DPPreferences.getInstance(null).clearAllData();
    }
}
