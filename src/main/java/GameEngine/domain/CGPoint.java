/*
 * A point whose constructor clamps negative coordinates to 0.
 */
package GameEngine.domain;

public class CGPoint {
    public int X;
    public int Y;

    public CGPoint(int x,int y)
    {
        X=x < 0 ? 0 : x;
        Y=y < 0 ? 0 : y;
    }

}
