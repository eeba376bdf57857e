/*
 * Represents a word placed on the grid by start and end positions, with spaces removed from the
 * searchable text. The end position can be given directly or derived from a direction and the text
 * length. The word also maps each character index to a cell and records whether it has been
 * crossed out. Direction is always computed from the two positions through Utils.
 */
package GameEngine.domain;

import GameEngine.constants.Constants;
import GameEngine.utils.Utils;

public class WSSWord {

    public String text;
    public WSSGridPosition startPosition;
    public WSSGridPosition endPosition;
    public boolean crossedOut;
    public int direction;
    public String unTrimmedText;
    public int displayMode;
    public String clueImageLink;
    public String clueText;

    public WSSWord(String text, WSSGridPosition startPosition, WSSGridPosition endPosition) {
        initWithText(text, startPosition, endPosition);
    }

    /**
     * The end position is offset from the start by the trimmed length minus one. For example, "NEW
     * YORK" trims to 7 letters, so the end is 6 steps from the start along the direction.
     */
    public WSSWord(String text, WSSGridPosition startPosition, int direction) {
        String trimmedText = text.replace(" ", "");
        WSSGridPosition endPosition = Utils.WSSTranslateGridPositionForDirectionAtIndex(startPosition, direction, trimmedText.length() - 1);
        initWithText(text, startPosition, endPosition);
    }

    public void initWithText(String text, WSSGridPosition startPosition, WSSGridPosition endPosition) {
        // Only the trimmed text is used for positions and lengths, while unTrimmedText keeps the
        // spaces for display.
        this.text=text.replaceAll(" ", "");
        this.unTrimmedText=text;
        this.startPosition=startPosition;
        this.endPosition=endPosition;
        this.crossedOut=false;
        // Direction is recalculated from the two positions, so a word built with a direction still
        // ends up with the direction Utils derives from those positions.
        this.direction = Utils.WSSWordDirectionAndDistanceForPositions(Utils.WSSMakeGridPositions(startPosition, endPosition)).direction;
    }

    /**
     * Each axis moves by charIndex toward the end independently, which fits horizontal, vertical
     * and 45-degree diagonal words. For example, start (2,5) and end (2,1) put index 3 at (2,2).
     * Indexes at or past the length return the shared not-found sentinel, and negative indexes are
     * not checked.
     */
    public WSSGridPosition gridPositionForCharAtIndex(int charIndex) {
        WSSGridPosition gridPosition=null;
        if(charIndex>=text.length()) {
            gridPosition= Constants.WSSGridPositionNotFound;
        }
        else {
            gridPosition=new WSSGridPosition();
            if(startPosition.row<endPosition.row) {
                gridPosition.row=startPosition.row+charIndex;
            }
            else if(startPosition.row>endPosition.row) {
                gridPosition.row=startPosition.row-charIndex;
            }
            else {
                gridPosition.row=startPosition.row;
            }
            if(startPosition.column<endPosition.column) {
                gridPosition.column=startPosition.column+charIndex;
            }
            else if(startPosition.column>endPosition.column) {
                gridPosition.column=startPosition.column-charIndex;
            }
            else {
                gridPosition.column=startPosition.column;
            }
        }
        return gridPosition;
    }

    /**
     * Returns true only on the first call. Later calls return false and leave the word crossed
     * out.
     */
    public boolean crossOut() {
        boolean didCrossOut = false;
        if(crossedOut) {
             didCrossOut = false;
        }
        else {
            crossedOut=true;
            didCrossOut = true;
        }
        return didCrossOut;
    }

}
