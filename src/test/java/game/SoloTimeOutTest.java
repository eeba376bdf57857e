package game;

import static game.SoloGamePlay.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import GameEngine.domain.WSSWord;
import host.AppHost;
import wordsearch.MSHelper;

@RunWith(RobolectricTestRunner.class)
public class SoloTimeOutTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
        // Set once for the class, before any game is created here, so the game started below takes
        // its turn times from this array.
        AppHost.game.turnTimes = new int[]{20, 750, 1000, 1500};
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

        // waitFor counts wall-clock time while each step moves the looper's clock 100 ms, so the
        // game's timer runs on the looper; windowTexts also reads dialog windows.
        assertTrue(host.waitFor(() -> AppHost.windowTexts().contains(game.getString(R.string.game_over)), 60000));
        assertTrue(AppHost.windowTexts().contains(MSHelper.formatNumberWithThousandsSeparator(score)));
        // the time is up: a word found now is not taken
        WSSWord second = words().get(1);
        drag(host, game, second);
        assertFalse(second.crossedOut);
        assertEquals(score, match().P1Score);
    }
}
