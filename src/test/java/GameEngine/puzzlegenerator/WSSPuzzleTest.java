/*
 * Tests WSSPuzzle: filling a grid from a word list, checking new words against placed ones, and
 * scoring where a word may go. The first test also packs each placed word's location into a long,
 * reads it through WSSPuzzleWordData and decodes it. The packing, the JSON reader and the grid
 * must therefore agree.
 */
package GameEngine.puzzlegenerator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSPuzzleWordData;
import GameEngine.domain.WSSWord;
import GameEngine.utils.Utils;

import org.json.JSONObject;
import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class WSSPuzzleTest {

    private static ArrayList<String> words() {
        return new ArrayList<>(Arrays.asList("APPLE", "GRAPE", "LEMON", "MANGO", "PEACH", "MELON",
                "BANANA", "CHERRY", "KIWI", "PLUM", "LIME", "GUAVA"));
    }

    /** The location as the game encodes it: start row, start column, end row, end column, a byte each. */
    private static long encode(WSSWord w) {
        // Each coordinate must fit in 8 bits; the sum is computed as an int and widened to long on
        // return.
        return w.startPosition.row + (w.startPosition.column << 8) + (w.endPosition.row << 16) + (w.endPosition.column << 24);
    }

    @Test
    public void generatesAGridOfTheAskedSizeWithEveryWordAtItsEncodedLocation() throws Exception {
        WSSPuzzle puzzle = new WSSPuzzle(11, 9);
        // Eight of the twelve words are asked for, which leaves spare words to choose from.
        assertTrue(puzzle.generateForWordCount(8, words()));

        assertEquals(11, puzzle.grid.cells.size());
        for (ArrayList<String> row : puzzle.grid.cells) {
            assertEquals(9, row.size());
            // "." marks an unfilled cell, so after generation every cell must hold a letter.
            assertFalse("every cell is filled", row.contains("."));
        }
        assertEquals(8, puzzle.words.size());
        for (WSSWord w : puzzle.words) {
            // The packed value goes in under the "l" key, so the location is read back the way
            // JSON input is read.
            WSSPuzzleWordData data = new WSSPuzzleWordData(new JSONObject().put("l", encode(w)));
            long l = data.location;
            // The masks undo encode: the low byte is the start row, the next byte the start
            // column, then the end row and the end column.
            WSSGridPosition start = Utils.WSSMakeGridPosition(l & 0xFF, (l >> 8) & 0xFF);
            WSSGridPosition end = Utils.WSSMakeGridPosition((l >> 16) & 0xFF, (l >> 24) & 0xFF);
            // The direction is recomputed from the two ends, and the word is read back from its
            // start along that direction.
            int direction = Utils.WSSWordDirectionAndDistanceForPositions(Utils.WSSMakeGridPositions(start, end)).direction;
            assertEquals(w.text, puzzle.grid.readWordFromStart(start, direction, w.text.length()));
            assertTrue(Utils.areEqualsPosition(end,
                    Utils.WSSTranslateGridPositionForDirectionAtIndex(start, direction, w.text.length() - 1)));
        }
    }

    @Test
    public void failsWhenTheListHasTooFewWords() {
        WSSPuzzle puzzle = new WSSPuzzle(11, 9);
        // Eight words are asked for and only two are given, so generation reports failure.
        assertFalse(puzzle.generateForWordCount(8, new ArrayList<>(Arrays.asList("APPLE", "GRAPE"))));
        // The two words it could place still stay in puzzle.words.
        assertEquals(2, puzzle.words.size());
    }

    @Test
    public void rejectsAWordContainedInOrContainingAPlacedWord() {
        WSSPuzzle puzzle = new WSSPuzzle(11, 9);
        assertTrue(puzzle.placeWord("MELON"));
        assertFalse(puzzle.isValidWord("MELON"));
        // LON lies inside the placed MELON and WATERMELON contains it, so both are refused. LEMON
        // uses the same letters but neither contains nor is contained, so it passes.
        assertFalse(puzzle.isValidWord("LON"));
        assertFalse(puzzle.isValidWord("WATERMELON"));
        assertTrue(puzzle.isValidWord("LEMON"));
    }

    @Test
    public void aWordDoesNotFitOffTheGridOrOverOtherLetters() {
        WSSPuzzle puzzle = new WSSPuzzle(3, 3);
        // ABCD needs four cells, and a 3 by 3 grid has three in any line, so it fits nowhere.
        assertEquals(-1, puzzle.calcFitScoreForWord(new WSSWord("ABCD", Utils.WSSMakeGridPosition(0, 0), 2)));
        puzzle.grid.placeWord(new WSSWord("ABC", Utils.WSSMakeGridPosition(0, 0), 0));
        // crossing the placed word on a shared letter scores that letter; on another letter it does not fit
        assertEquals(1, puzzle.calcFitScoreForWord(new WSSWord("AXY", Utils.WSSMakeGridPosition(0, 0), 2)));
        // ABC in direction 0 from (0, 0) puts its B at (1, 0). XYZ from (1, 0) in direction 2
        // would put X on that B, while BXY shares the B and scores 1.
        assertEquals(-1, puzzle.calcFitScoreForWord(new WSSWord("XYZ", Utils.WSSMakeGridPosition(1, 0), 2)));
        assertEquals(1, puzzle.calcFitScoreForWord(new WSSWord("BXY", Utils.WSSMakeGridPosition(1, 0), 2)));
    }
}
