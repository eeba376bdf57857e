/*
 * A mutable record of booster availability flags and the cost of the next booster.
 */
package GameEngine.domain;

public class WSSBoosterStatus {

    public boolean isShowWordAvailable;
    public boolean isShowFirstCharAvailable;
    public boolean isFirstCharPosAvailable;
    public int nextBoosterCost;
}
