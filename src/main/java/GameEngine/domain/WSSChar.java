/*
 * One grid letter, holding its position and a flag set by WSSCharsMatrix.markCharsForWord.
 */
package GameEngine.domain;

public class WSSChar {

    public WSSGridPosition gridPosition;
    public boolean marked;
    public char character;

    public WSSChar(char chrChar,WSSGridPosition gridPosition,boolean marked)
    {
        this.gridPosition=gridPosition;
        this.marked=marked;
        this.character=chrChar;
    }


}
