/*
 * Pairs a start position with an end position.
 */
package GameEngine.domain;

public class WSSGridPositions {

    public WSSGridPosition start;
    public WSSGridPosition end;
}
