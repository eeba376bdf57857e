package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import GameEngine.domain.WSSWord;
import content.GamesActivity;
import content.NewSoloActivity;
import content.login.LoginActivity;
import host.AppHost;
import wordsearch.DPPreferences;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class SoloGameTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    /** The view of that id that shows the text (the games list's rows share their ids). */
    private static View find(View view, int id, String text) {
        if (view.getId() == id && AppHost.texts(view).contains(text))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id, text);
                if (found != null)
                    return found;
            }
        return null;
    }

    @Test
    public void aSoloGameFromTheGamesScreenShowsItsPuzzle() {
        AppHost host = new AppHost();
        host.launch(RuntimeEnvironment.getApplication());
        Activity login = host.runUntil(LoginActivity.class, 90000);
        AppHost.signInAsGuest(login, "Quill");
        Activity games = host.runUntil(GamesActivity.class, 90000);

        // a player who has seen the games' onboarding: Solo opens the new-game screen
        DPPreferences.getInstance(games).set("KEY_DUEL_ONBOARDING_SEEN", 1);
        find(games.getWindow().getDecorView(), R.id.gameBtn, "Solo").performClick();
        Activity newGame = host.runUntil(NewSoloActivity.class, 90000);
        newGame.findViewById(R.id.easyButton).performClick();
        newGame.findViewById(R.id.playBtn).performClick();
        Activity game = host.runUntil(WSSGameViewController.class, 90000);
        long end = System.currentTimeMillis() + 60000;
        while (Statics.gameManager.viewModel == null && System.currentTimeMillis() < end)
            host.step();

        List<WSSWord> words = Statics.gameManager.viewModel.words().words();
        assertEquals(8, words.size());
        assertEquals(11 * 9, ((WSSCharsGridControllerView) game.findViewById(R.id.charsGrid)).getChildCount());
        List<String> texts = AppHost.texts(game);
        for (WSSWord word : words) {
            assertTrue(texts.toString(), texts.contains(word.unTrimmedText));
            for (int i = 0; i < word.text.length(); i++)
                assertEquals(word.text.charAt(i),
                        Statics.gameManager.viewModel.chars().charAtGridPosition(word.gridPositionForCharAtIndex(i)).character);
        }
    }
}
