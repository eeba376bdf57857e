/*
 * Builds a grid of WSSChar objects from a flat string in row-major order. It returns the char at a
 * given position and marks the cells a word covers. Each cell records its own position, so lookups
 * and marking depend on the row and column order used during construction.
 */
package GameEngine.domain;

import java.util.ArrayList;

public class WSSCharsMatrix {

    private ArrayList<ArrayList<WSSChar>> _matrix;

    public int rowsCount(){
        return _matrix.size();
    }
    public int columnsCount(){
        // Reads row 0, so the call fails if the matrix was never built or has no rows.
        return _matrix.get(0).size();
    }

    public WSSCharsMatrix(String charsString, int rowsCount, int columnsCount) {
        initWithCharsStrings(charsString, rowsCount, columnsCount);
    }

    public void initWithCharsStrings(String charsString,int rowsCount,int columnsCount) {
        // On invalid input the method returns without building anything. A new matrix then leaves
        // _matrix null, and methods that read it will fail. The string length must equal rows
        // times columns exactly.
        if(charsString==null || rowsCount<1 || columnsCount<1 || charsString.length()!=rowsCount*columnsCount) {
            return;
        }
        else {
            _matrix = new ArrayList<>();
            for(int rowIndex=0; rowIndex<rowsCount; rowIndex++) {
                ArrayList<WSSChar> row=new ArrayList<>();
                for(int columnIndex=0; columnIndex<columnsCount; columnIndex++) {
                    // Row-major index: with 9 columns, row 2 and column 3 read character 9*2+3 =
                    // 21.
                    Character s=charsString.charAt(columnsCount*rowIndex+columnIndex);
                    WSSGridPosition position = new WSSGridPosition(rowIndex,columnIndex);
                    WSSChar wssChar = new WSSChar(s, position,false);
                    row.add(wssChar);
                }
                _matrix.add(row);

            }
        }

    }

    public WSSChar charAtGridPosition(WSSGridPosition gridPosition) {
        // Positions are narrowed from long to int. A row or column outside the grid throws
        // IndexOutOfBoundsException.
        return _matrix.get((int)gridPosition.row).get((int) gridPosition.column);
    }

    /**
     * Sets marked on every cell the word spans and returns those positions in character order.
     * Since charIndex stays below the text length, the not-found sentinel is never requested here.
     * Inserting at charIndex is the same as appending, because the list size always equals
     * charIndex at that point.
     */
    public ArrayList<WSSGridPosition> markCharsForWord(WSSWord word) {
        WSSGridPosition currentPosition;
        ArrayList<WSSGridPosition> collection =new ArrayList<>();

        for(int charIndex=0; charIndex<word.text.length(); charIndex++) {
            currentPosition=word.gridPositionForCharAtIndex(charIndex);
            this.charAtGridPosition(currentPosition).marked=true;
            collection.add(charIndex,currentPosition);
        }
        return collection;
    }

}
