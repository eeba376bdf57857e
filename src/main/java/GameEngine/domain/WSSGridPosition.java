/*
 * A row and column pair. The no-argument constructor leaves both at 0 for callers that fill them
 * in afterward.
 */
package GameEngine.domain;

public class WSSGridPosition {

    public long row;
    public long column;

    public WSSGridPosition(long row,long column)
    {
        this.row=row;
        this.column=column;
    }

    public WSSGridPosition()
    {

    }
}
