/*
 * Holds the puzzle letters as rows of one-character strings, with "." marking an empty cell. It
 * supports bounds checks, row-major stepping that wraps to the first cell, writing a word along
 * its direction and reading a run of letters. Reads off the grid return null, while writes assume
 * the position is on the grid.
 */
package GameEngine.puzzlegenerator;

import GameEngine.domain.WSSGridPosition;
import GameEngine.domain.WSSIncrementer;
import GameEngine.domain.WSSWord;
import GameEngine.utils.Utils;

import java.util.ArrayList;

public class WSSPuzzleGrid {
    public int rows;
    public int cols;
    public ArrayList<ArrayList<String>> cells;

    public WSSPuzzleGrid(int rowsCount, int colsCount) {
        this.rows = rowsCount;
        this.cols = colsCount;
        this.cells = this.createCellsWithRows(rowsCount, colsCount);
    }

    public String getCharAtGridPosition(WSSGridPosition position) {
        // Off-grid positions return null instead of failing; coordinates are cast to int for list
        // indexing.
        return !this.containsPosition(position) ? null : this.cells.get((int)position.row).get((int)position.column);
    }

    public void setCharAtGridPosition(WSSGridPosition position, String c) {
        // There is no bounds check here; an off-grid position makes ArrayList throw
        // IndexOutOfBoundsException.
        ArrayList<String> rowOfStrings = this.cells.get((int)position.row);
        rowOfStrings.set((int)position.column, c);
    }

    /**
     * On a 3×4 grid, (0, 3) becomes (1, 0) and (2, 3) becomes (0, 0), so repeated calls cycle
     * through every cell back to the start.
     */
    public WSSGridPosition nextPositionAfterPosition(WSSGridPosition position) {
        int i = (int)position.row;
        int j = (int)position.column + 1;
        if (j == this.cols) {
            j = 0;
            i++;
        }

        if (i == this.rows) {
            i = 0;
        }

        return Utils.WSSMakeGridPosition(i, j);
    }

    public boolean containsPosition(WSSGridPosition position) {
        // The first and last cells serve as the corners of the grid's bounds.
        return Utils.isWithin(position, Utils.WSSMakeGridPosition(0L, 0L), Utils.WSSMakeGridPosition(this.rows - 1, this.cols - 1));
    }

    public void placeWord(WSSWord word) {
        // Overwrites whatever each cell holds; WSSPuzzle scores a placement with
        // calcFitScoreForWord before calling this.
        for(int i = 0; i < word.text.length(); i++) {
            WSSGridPosition position = Utils.WSSTranslateGridPositionForDirectionAtIndex(word.startPosition, word.direction, i);
            String c = word.text.substring(i, i + 1);
            this.setCharAtGridPosition(position, c);
        }
    }

    public String readWordFromStart(WSSGridPosition start, int direction, int length) {
        WSSGridPosition lastPosition = Utils.WSSTranslateGridPositionForDirectionAtIndex(start, direction, length - 1);
        // Only the last cell of the run is bounds-checked before reading starts.
        if (this.containsPosition(lastPosition)) {
            String word = "";
            WSSIncrementer incrementer = Utils.WSSIncrementerForDirection(direction);

            for(int charPos = 0; charPos < length; ++charPos) {
                WSSGridPosition position = Utils.WSSMakeGridPosition(start.row + incrementer.rowIncrementer * charPos, start.column + incrementer.columnIncrementer * charPos);
                String c = getCharAtGridPosition(position);
                // Any empty cell makes the read return null, so only fully lettered runs are
                // returned.
                if (c.equals(".")) {
                    return null;
                }

                word = word + c;
            }

            return word;
        } else {
            return null;
        }
    }

    public ArrayList createCellsWithRows(int rowsParam, int colsParam) {
        ArrayList<ArrayList<String>> result = new ArrayList();

        int i;
        for(i = 0; i < rowsParam; ++i) {
            result.add(new ArrayList());
        }

        // Sizes come from the fields, not the parameters, so the constructor must set rows and
        // cols before calling this, as it does.
        for(i = 0; i < this.rows; ++i) {
            for(int j = 0; j < this.cols; ++j) {
                result.get(i).add(j, ".");
            }
        }

        return result;
    }
}
