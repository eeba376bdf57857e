/*
 * Creates marks that share one cell size and opacity but have separate brush objects. This means
 * recoloring one mark's brush does not affect other marks.
 */
package GameEngine.domain;

public class WSSMarksFactory {

    public WSSBrush brush;
    public CGSize cellSize;

    public WSSMarksFactory(CGSize cellSize)
    {
        this.brush=new WSSBrush();
        this.brush.opacity=(float) 1;
        this.cellSize=cellSize;
        // Integer arithmetic runs before the float conversion. A 37-pixel cell therefore gives
        // 148/5 = 29, not 29.6.
        this.brush.size=(float) (cellSize.Width*4/5);
    }

    public WSSMark createMarkWithColor(int rgbcolor)
    {
        this.brush.rgb=rgbcolor;
        // A fresh brush is created for each mark so marks made earlier keep their own color.
        WSSBrush markBrush=new WSSBrush();
        markBrush.opacity=this.brush.opacity;
        markBrush.size=this.brush.size;
        markBrush.rgb=rgbcolor;
        WSSMark mark = new WSSMark(markBrush,this.cellSize);
        return mark;
    }

}
