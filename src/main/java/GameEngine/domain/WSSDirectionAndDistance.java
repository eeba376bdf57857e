/*
 * Pairs a direction code with a distance.
 */
package GameEngine.domain;

public class WSSDirectionAndDistance {

    public int direction;
    public long distance;
}
