/*
 * A plain width and height pair, used as the size of a grid cell.
 */
package GameEngine.domain;

public class CGSize {

    public int Width;
    public int Height;

    public CGSize(int w,int h)
    {
        Width=w;
        Height=h;
    }

}
