/*
 * Tests grid geometry and words. It steps a position along each of the eight directions and
 * recovers direction and distance, checks where each letter of a word sits, and crosses out words
 * in a WSSWordsList. Positions are made as (row, column), as the end-position checks show.
 */
package GameEngine.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import GameEngine.constants.Constants;
import GameEngine.utils.Utils;

import org.junit.Test;

public class WSSWordTest {

    @Test
    public void directionOfTwoPositionsMatchesTheStepsOfThatDirection() {
        // (5, 5) leaves room for three steps in every direction without a coordinate going below
        // zero.
        WSSGridPosition center = Utils.WSSMakeGridPosition(5, 5);
        for (int direction = 0; direction < 8; direction++) {
            WSSGridPosition end = Utils.WSSTranslateGridPositionForDirectionAtIndex(center, direction, 3);
            WSSDirectionAndDistance dd = Utils.WSSWordDirectionAndDistanceForPositions(Utils.WSSMakeGridPositions(center, end));
            assertEquals("direction " + direction, direction, dd.direction);
            assertEquals("direction " + direction, 3, dd.distance);
            assertEquals(true, Utils.WSSIsCorrectDirection(Utils.WSSMakeGridPositions(center, end)));
        }
        // (6, 7) is one row and two columns away from (5, 5), which no straight or diagonal line
        // joins.
        assertEquals(false, Utils.WSSIsCorrectDirection(Utils.WSSMakeGridPositions(center, Utils.WSSMakeGridPosition(6, 7))));
    }

    @Test
    public void eachCharOfAWordStandsOnItsLine() {
        // From row 4, column 1, direction 3 moves one row up and one column right per letter, so
        // the four letters end at row 1, column 4.
        WSSWord word = new WSSWord("PE AR", Utils.WSSMakeGridPosition(4, 1), 3);
        // The space is dropped from text but kept in unTrimmedText, and lengths and positions
        // follow the four-letter text.
        assertEquals("PEAR", word.text);
        assertEquals("PE AR", word.unTrimmedText);
        assertEquals(1, word.endPosition.row);
        assertEquals(4, word.endPosition.column);
        for (int i = 0; i < 4; i++) {
            assertEquals(true, Utils.areEqualsPosition(word.gridPositionForCharAtIndex(i),
                    Utils.WSSTranslateGridPositionForDirectionAtIndex(word.startPosition, 3, i)));
        }
        // Index 4 is past the last letter and yields the shared not-found constant itself,
        // compared by identity.
        assertSame(Constants.WSSGridPositionNotFound, word.gridPositionForCharAtIndex(4));
    }

    @Test
    public void aWordIsCrossedOutOnceAndOnlyFromItsOwnStartToItsEnd() {
        WSSWordsList list = new WSSWordsList();
        WSSWord word = new WSSWord("PLUM", Utils.WSSMakeGridPosition(0, 0), 2);
        assertEquals(true, list.addWord(word));
        // A second word with the same text and the same place is refused.
        assertEquals(false, list.addWord(new WSSWord("PLUM", Utils.WSSMakeGridPosition(0, 0), 2)));

        // With start and end swapped the word does not match, so nothing is crossed out.
        assertNull(list.crossOutFromStartPosition(word.endPosition, word.startPosition));
        assertEquals(1, list.unCrossedWordCount());
        // For PLUM, direction 2 from (0, 0) ends at (0, 3), so these are the word's own start and
        // end.
        assertNotNull(list.crossOutFromStartPosition(Utils.WSSMakeGridPosition(0, 0), Utils.WSSMakeGridPosition(0, 3)));
        // A word already crossed out is not returned again.
        assertNull(list.crossOutFromStartPosition(Utils.WSSMakeGridPosition(0, 0), Utils.WSSMakeGridPosition(0, 3)));
        assertEquals(0, list.unCrossedWordCount());
    }
}
