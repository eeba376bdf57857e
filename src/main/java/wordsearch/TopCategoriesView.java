/*
 * Draws a connector: a small dot at the start point, a line to the stop point, and a horizontal
 * tail of 20 dp continuing away from the start side. getEndPoint reports the tail's far end.
 */
package wordsearch;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;

public class TopCategoriesView extends View {

    private Paint paint = new Paint();
    private int startX;
    private int startY;
    private int stopX;
    private int stopY;
    private int stopXStraightLine;
    private Context mContext;

    public TopCategoriesView(Context context, int _startX, int _startY, int _stopX, int _stopY) {
        super(context);
        mContext = context;
        startX = _startX;
        startY = _startY;
        stopX = _stopX;
        stopY = _stopY;
        init();
    }

    private void init() {
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(Statics.dpToPx(2,mContext));
        // Computed here as well as in onDraw, so getEndPoint is valid before the first draw. For
        // example, with startX 100, stopX 300 and 20 dp converting to 40 px, the end x is 340.
        stopXStraightLine = startX < stopX ? stopX + Statics.dpToPx(20,mContext) : stopX - Statics.dpToPx(20,mContext);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawCircle(startX, startY, Statics.dpToPx(3,mContext), paint);
        canvas.drawLine(startX, startY, stopX, stopY, paint);

        if (startX < stopX) {
            stopXStraightLine = stopX + Statics.dpToPx(20,mContext);
            // The tail starts 1 dp back inside the diagonal line, so the two strokes overlap at
            // the joint.
            canvas.drawLine(stopX - Statics.dpToPx(1,mContext), stopY, stopXStraightLine, stopY, paint);
        } else {
            stopXStraightLine = stopX - Statics.dpToPx(20,mContext) ;
            canvas.drawLine(stopX + Statics.dpToPx(1,mContext), stopY, stopXStraightLine, stopY, paint);
        }
    }

    public Point getEndPoint() {
        return new Point(stopXStraightLine, stopY);
    }
}
