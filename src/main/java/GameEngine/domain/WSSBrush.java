/*
 * Holds a color, an opacity and a stroke size. WSSMarksFactory fills these in for each mark.
 */
package GameEngine.domain;

public class WSSBrush {

    public int rgb;
    public float opacity;
    public float size;


}
