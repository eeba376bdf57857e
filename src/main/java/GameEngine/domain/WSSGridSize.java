/*
 * Holds the number of grid columns and rows.
 */
package GameEngine.domain;

public class WSSGridSize {

    public int columnCount;
    public int rowCount;
}
