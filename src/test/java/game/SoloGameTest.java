/*
 * Opens an easy solo game from the games screen and checks its puzzle. The puzzle must have eight
 * words and 99 grid cells, every word's text must appear among the screen's texts, and each letter
 * of each word must sit at its grid position. The test then checks that gridPositionForItemAtPoint
 * keeps a point half a cell past the right edge of the first row in the last column.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ccgames.wordsearch.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import GameEngine.domain.CGPoint;
import GameEngine.domain.CGSize;
import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSWord;
import content.NewSoloActivity;
import host.AppHost;
import wordsearch.DPPreferences;
import wordsearch.Statics;

@RunWith(RobolectricTestRunner.class)
public class SoloGameTest {

    @BeforeClass
    public static void servers() throws Exception {
        AppHost.startServers();
    }

    @Test
    public void aSoloGameFromTheGamesScreenShowsItsPuzzle() {
        AppHost host = new AppHost();
        Activity games = host.startAsGuest("Quill");
        // This wait's result is not asserted here.
        host.waitFor(() -> AppHost.find(games, R.id.gameBtn, "Solo") != null, 30000);

        // a player who has seen the games' onboarding: Solo opens the new-game screen
        DPPreferences.getInstance(games).set("KEY_DUEL_ONBOARDING_SEEN", 1);
        AppHost.find(games, R.id.gameBtn, "Solo").performClick();
        Activity newGame = host.runUntil(NewSoloActivity.class, 90000);
        newGame.findViewById(R.id.easyButton).performClick();
        newGame.findViewById(R.id.playBtn).performClick();
        Activity game = host.runUntil(WSSGameViewController.class, 90000);
        host.waitFor(() -> Statics.gameManager.viewModel != null, 60000);

        List<WSSWord> words = Statics.gameManager.viewModel.words().words();
        assertEquals(8, words.size());
        // 11 × 9 = 99 child views, one per cell; with columns 0 to 8 that makes 9 columns and 11
        // rows.
        assertEquals(11 * 9, ((WSSCharsGridControllerView) game.findViewById(R.id.charsGrid)).getChildCount());
        List<String> texts = AppHost.texts(game);
        for (WSSWord word : words) {
            // The word list shows unTrimmedText, so that is what is looked for, while the grid
            // check below uses text.
            assertTrue(texts.toString(), texts.contains(word.unTrimmedText));
            for (int i = 0; i < word.text.length(); i++)
                assertEquals(word.text.charAt(i),
                        Statics.gameManager.viewModel.chars().charAtGridPosition(word.gridPositionForCharAtIndex(i)).character);
        }

        // a finger past the right edge of the first row stays in that row's last column
        WSSCharsGridControllerView grid = (WSSCharsGridControllerView) game.findViewById(R.id.charsGrid);
        CGSize cell = grid.gridCellSize();
        // x = 9.5 cell widths lies half a cell beyond column 8, whose right edge is at 9 widths; y
        // = half a cell lies inside row 0.
        WSSGridPosition beyond = grid.gridPositionForItemAtPoint(new CGPoint(9 * cell.Width + cell.Width / 2, cell.Height / 2));
        assertEquals(0, beyond.row);
        assertEquals(8, beyond.column);
    }
}
