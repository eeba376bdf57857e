package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import DataModel.MatchData;
import DataModel.MatchPlayEventData;
import DataModel.PlayerInfo;
import GameEngine.domain.CGSize;
import GameEngine.domain.WSSWord;
import content.GamesActivity;
import content.NewSoloActivity;
import host.AppHost;
import wordsearch.DPPreferences;
import wordsearch.MSHelper;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class SoloAndBotGamesTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
        // seconds per game: a solo game that ends soon (easy), bot games (medium), boosters (pro)
        AppHost.game.turnTimes = new int[]{20, 60, 1000, 1500};
    }

    @Test
    public void aSoloGameEndsWhenItsTimeIsUp() {
        AppHost host = new AppHost();
        Activity newGame = newGame(host, host.startAsGuest("Quill"));
        newGame.findViewById(R.id.easyButton).performClick();
        newGame.findViewById(R.id.playBtn).performClick();
        Activity game = startedGame(host);

        WSSWord first = words().get(0);
        drag(host, game, first);
        assertTrue(first.crossedOut);
        long score = match().P1Score;
        assertTrue(score > 0);

        assertTrue(host.waitFor(() -> AppHost.windowTexts().contains(game.getString(R.string.game_over)), 60000));
        assertTrue(AppHost.windowTexts().contains(MSHelper.formatNumberWithThousandsSeparator(score)));
        // the time is up: a word found now is not taken
        WSSWord second = words().get(1);
        drag(host, game, second);
        assertFalse(second.crossedOut);
        assertEquals(score, match().P1Score);
    }

    @Test
    public void aBotGameOnlineCountsEachWordOnceEndsOnTimeAndLeavesTheProfile() {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        PlayerInfo me = Statics.MyProfileViewModel.mDPPlayerInfo;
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
        assertEquals(MSHelper.formatNumberWithThousandsSeparator(match.P1Score), ((TextView) game.findViewById(R.id.rightScore)).getText().toString());
        assertEquals(MSHelper.formatNumberWithThousandsSeparator(match.P2Score), ((TextView) game.findViewById(R.id.leftScore)).getText().toString());

        // the end screen (an interstitial ad may come over it)
        assertTrue(host.waitFor(() -> host.started.contains("EndOfGame"), 120000));
        host.settle(1000);
        if (!(host.top() instanceof EndOfGame))
            host.top().onBackPressed();
        Activity end = host.runUntil(EndOfGame.class, 30000);
        assertTrue(end instanceof EndOfGame);
        // ended by the clock, with words left, and by this game's clock alone
        assertTrue(SystemClock.uptimeMillis() - start >= 60000);
        assertTrue(match.wordScores.size() < words().size());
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

    @Test
    public void soloBoostersArePaidInGemsOnTheServerAndRefusedWithoutThem() {
        AppHost host = new AppHost();
        Activity newGame = newGame(host, host.startAsGuest("Quill"));
        newGame.findViewById(R.id.proButton).performClick();
        newGame.findViewById(R.id.playBtn).performClick();
        Activity game = startedGame(host);
        TextView gems = game.findViewById(R.id.gemCount);
        assertEquals("10", gems.getText().toString());

        // pro hides every word: first letters shown, then the words, then the first letters' places
        long before = match().RemainingSeconds;
        useBooster(host, game, R.id.booster1);
        assertEquals("9", gems.getText().toString());
        assertTrue(match().RemainingSeconds <= before * 0.8 + 1);
        for (WSSWord w : words())
            assertEquals(1, w.displayMode);
        useBooster(host, game, R.id.booster3);
        for (int i = 0; i < 8; i++)
            useBooster(host, game, R.id.booster2);
        assertEquals("0", gems.getText().toString());
        assertEquals(8, marked());

        // no gems left: refused, nothing marked, the clock not cut
        before = match().RemainingSeconds;
        useBooster(host, game, R.id.booster2);
        assertEquals("0", gems.getText().toString());
        assertEquals(8, marked());
        assertTrue(match().RemainingSeconds > before * 0.8 + 1);
    }

    // ---------------------------------------------------------------- helpers

    static Activity newGame(AppHost host, Activity games) {
        // a player who has seen the games' onboarding: Solo opens the new-game screen
        DPPreferences.getInstance(games).set("KEY_DUEL_ONBOARDING_SEEN", 1);
        assertTrue(host.waitFor(() -> AppHost.find(games, R.id.gameBtn, "Solo") != null, 60000));
        AppHost.find(games, R.id.gameBtn, "Solo").performClick();
        return host.runUntil(NewSoloActivity.class, 90000);
    }

    static Activity startBotGame(AppHost host, Activity games) {
        Activity newGame = newGame(host, games);
        newGame.findViewById(R.id.mediumButton).performClick();
        newGame.findViewById(R.id.withBotBtn).performClick();
        return startedGame(host);
    }

    static Activity startedGame(AppHost host) {
        Activity game = host.runUntil(WSSGameViewController.class, 90000);
        assertTrue(host.waitFor(() -> Statics.gameManager.viewModel != null, 60000));
        return game;
    }

    static MatchData match() {
        return Statics.gameManager.viewModel.matchData;
    }

    static List<WSSWord> words() {
        return Statics.gameManager.viewModel.words().words();
    }

    static long turnScores(MatchData match, int turn) {
        long sum = 0;
        for (MatchPlayEventData event : match.wordScores)
            if (event.dataType == 0 && event.turn == turn)
                sum += event.score;
        return sum;
    }

    static int marked() {
        int n = 0;
        for (WSSWord w : words())
            if (w.displayMode == 3)
                n++;
        return n;
    }

    /** The player's finger from the word's first letter to its last, on the board. */
    static void drag(AppHost host, Activity game, WSSWord word) {
        View board = game.findViewById(R.id.boosterMarks);
        CGSize cell = ((WSSCharsGridControllerView) game.findViewById(R.id.charsGrid)).gridCellSize();
        float cellWidth = cell.Width, cellHeight = cell.Height;
        float x0 = (word.startPosition.column + 0.5f) * cellWidth, y0 = (word.startPosition.row + 0.5f) * cellHeight;
        float x1 = (word.endPosition.column + 0.5f) * cellWidth, y1 = (word.endPosition.row + 0.5f) * cellHeight;
        long t = SystemClock.uptimeMillis();
        board.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y1, 0));
        board.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y1, 0));
        for (int i = 0; i < 5; i++)
            host.step();
    }

    /** Taps the booster and confirms it in the popup, then waits for the server's answer to be shown. */
    static void useBooster(AppHost host, Activity game, int booster) {
        assertTrue(game.findViewById(booster).isEnabled());
        game.findViewById(booster).performClick();
        String use = game.getString(R.string.game_boosterbutton_use);
        assertTrue(host.waitFor(() -> AppHost.findInWindows(R.id.pop_button_1, use) != null, 10000));
        AppHost.findInWindows(R.id.pop_button_1, use).performClick();
        assertTrue(host.waitFor(() -> AppHost.findInWindows(R.id.pop_button_1, use) == null, 10000));
        for (int i = 0; i < 20; i++)
            host.step();
    }
}
