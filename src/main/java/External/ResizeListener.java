/*
 * A callback taking a width and height along with the previous pair.
 */
package External;

public interface ResizeListener{
    void onResize(int w, int h, int prevW, int prevH);
}
