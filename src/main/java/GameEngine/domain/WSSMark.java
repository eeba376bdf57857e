/*
 * A stroke between two grid cells. It holds its brush and cell size and converts grid positions
 * into pixel points at cell centers.
 */
package GameEngine.domain;

public class WSSMark {

    public WSSGridPosition startPosition;
    public WSSGridPosition endPosition;
    public WSSBrush brush;
    public CGSize cellSize;

    public WSSMark(WSSBrush brush,CGSize cellSize){
        this.brush=brush;
        this.cellSize=cellSize;
    }

    /**
     * startPosition must be set before this is called, because the constructor leaves it null.
     */
    public CGPoint startPoint(){
        return pointForPosition(startPosition);
    }

    public CGPoint endPoint(){
        return pointForPosition(endPosition);
    }

    public CGPoint pointForPosition(WSSGridPosition position) {
        // Returns the cell center. With 40-pixel cells, column 2 gives x = 2*40 + 20 = 100.
        // CGPoint clamps any negative result to 0.
        return new CGPoint((int) position.column*cellSize.Width+cellSize.Width/2,(int) position.row*cellSize.Height+cellSize.Height/2);
    }

}
