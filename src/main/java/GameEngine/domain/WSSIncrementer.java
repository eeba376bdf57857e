/*
 * Holds a per-step change for rows and for columns.
 */
package GameEngine.domain;

public class WSSIncrementer {

    public int rowIncrementer;
    public int columnIncrementer;

}
