/*
 * Draws a vertically rolling tile that shows one bomb image sliding out while the next slides in.
 * It then chains linear animations that slow down turn by turn until the requested color comes up.
 * Each animation frame sets currentPhase and redraws. When an animation ends, onAnimationEnd
 * advances the color, lengthens the next duration, and either schedules another turn or tells
 * animationListener that the spin has stopped. widthInPx, maxWidth, padding, latency and
 * SelectedColor must be set before the first turn.
 */
package External;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.ccgames.wordsearch.R;

import wordsearch.Statics;

public class SpinnerItemView extends View {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Only the last entry, index 5, is used as the fill color for both tiles.
     */
    private int[] COLORS1 = new int[]{
            getResources().getColor(R.color.brick_1_2),
            getResources().getColor(R.color.brick_2_2),
            getResources().getColor(R.color.brick_3_2),
            getResources().getColor(R.color.brick_4_2),
            getResources().getColor(R.color.brick_5_2),
            getResources().getColor(R.color.spin_header)
    };

    /**
     * These five bitmaps are cycled by currentColorIndex, which wraps from 4 back to 0.
     */
    private Bitmap[] BOMBS = new Bitmap[]{
            Statics.RedBomb,
            Statics.BlueBomb,
            Statics.GreenBomb,
            Statics.PurpleBomb,
            Statics.YellowBomb
    };

    private int[] IMAGE_RESOURCES = new int[]{
            R.drawable.spin_bomb1,
            R.drawable.spin_bomb4,
            R.drawable.spin_bomb3,
            R.drawable.spin_bomb5,
            R.drawable.spin_bomb2,
            R.drawable.spin_bomb1,
    };

    final double maxDuration = 600; //ms

    /**
     * Runs from 0 to widthInPx during each turn. It is the offset of the boundary between the
     * outgoing tile and the incoming tile.
     */
    double currentPhase = 0;
    double maxWidth;
    double widthInPx = 0;
    int currentColorIndex = 0;
    Path pathOld = new Path();
    Path pathNew = new Path();
    double padding;//translateY
    double latency;//duration added per turn
    double animationDuration = 0;
    int rotate = 1;
    boolean inMaxSpeedMode = false;
    double turnInMaxSpeed;
    int SelectedColor;
    Rect ImageRect = new Rect();

    public SpinnerItemView(Context context, AttributeSet attrSet) {
        super(context, attrSet);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // deltaWidth is 0 at mid-turn and rises to maxWidth - widthInPx at either end. For
        // example, with widthInPx 100, maxWidth 140 and phase 25, it is (40*25)/50 = 20. widthInPx
        // must be above zero for this division.
        double deltaWidth = Math.abs(currentPhase - widthInPx / 2);
        deltaWidth = ((maxWidth - widthInPx) * deltaWidth) / (widthInPx / 2);


        //old path
        double leftOld = currentPhase / 5;
        final double xLu = 0;
        final double yLu = currentPhase + padding;

        final double xRu = widthInPx;
        final double yRu = currentPhase + padding;

        final double xRl = widthInPx - leftOld / 2;
        final double yRl = maxWidth - deltaWidth / 2;

        final double xLl = leftOld / 2;
        final double yLl = maxWidth - deltaWidth / 2;

        pathOld.rewind();
        pathOld.moveTo((int) xLu, (int) yLu);
        pathOld.lineTo((int) xRu, (int) yRu);
        pathOld.lineTo((int) xRl, (int) yRl);
        pathOld.lineTo((int) xLl, (int) yLl);
        pathOld.lineTo((int) xLu, (int) yLu);
        pathOld.close();
        paint.setColor(COLORS1[5]);
        canvas.drawPath(pathOld, paint);
        // The bomb image is stretched into the quad's bounding box, spanning from the inset bottom
        // corners to the top edge.
        ImageRect.set((int)xLl, (int) yLu, (int) xRl,(int) yRl);
        canvas.drawBitmap(BOMBS[currentColorIndex], null, ImageRect, paint);

        //new path
        double leftNew = (widthInPx - currentPhase) / 5;
        final double xLuNew = leftNew / 2;
        final double yLuNew = deltaWidth / 2;
        final double xRuNew = widthInPx - leftNew / 2;
        final double yRuNew = deltaWidth / 2;
        final double xRlNew = xRu;
        final double yRlNew = yRu;
        final double xLlNew = xLu;
        final double yLlNew = yLu;

        pathNew.rewind();
        pathNew.moveTo((int) xLuNew, (int) yLuNew);
        pathNew.lineTo((int) xRuNew, (int) yRuNew);
        pathNew.lineTo((int) xRlNew, (int) yRlNew);
        pathNew.lineTo((int) xLlNew, (int) yLlNew);
        pathNew.lineTo((int) xLuNew, (int) yLuNew);
        pathNew.close();
        paint.setColor(COLORS1[5]);
        canvas.drawPath(pathNew, paint);
        ImageRect.set((int)xLuNew, (int) yLuNew, (int) xRuNew,(int) yRlNew);
        // Shows the color after the current one, wrapping index 4 to 0, so it matches what
        // currentColorIndex becomes once this turn ends.
        canvas.drawBitmap(BOMBS[currentColorIndex == 4 ? 0 : currentColorIndex + 1], null, ImageRect, paint);

    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        // The index is advanced before the stop check below, so nextColor refers to the tile that
        // will slide in during the next turn.
        currentColorIndex++;
        currentColorIndex = currentColorIndex > 4 ? 0 : currentColorIndex;
        setLayerType(View.LAYER_TYPE_NONE, null);

        if (inMaxSpeedMode) {
            // In max speed mode the duration stays fixed. The mode ends once duration times the
            // pre-increment turn count exceeds 1300; at 100 ms per turn, that happens when the
            // count reaches 14.
            if (animationDuration*(turnInMaxSpeed++) > 1300) {
                inMaxSpeedMode = false;
            }
        } else {
            // Each turn is longer than the last by latency times a growing factor. With latency 10
            // starting from 0, durations run 10, 30, 60, 100 and so on.
            animationDuration += latency * (rotate++);
        }

        // The spin may only stop once turns take at least 600 ms. Even then it keeps turning until
        // the next color, counted from 1, equals SelectedColor.
        if (animationDuration >= maxDuration) {
            int nextColor = currentColorIndex == 4 ? 0 : currentColorIndex + 1;
            if ((nextColor + 1) == SelectedColor) {
                if (animationListener != null) {
                    // Reports the end of the spin with a null animation and returns, so no further
                    // turn is scheduled.
                    animationListener.onAnimationEnd(null);
                }
                return;
            }
        }
        setAnimation(new AnimatedSpinnerItemView((int) animationDuration));
    }

    /**
     * Notified only once, when the spin settles on SelectedColor.
     */
    Animation.AnimationListener animationListener;


    /**
     * A single turn of the roll, with its length given in milliseconds.
     */
    public class AnimatedSpinnerItemView extends Animation {

        public AnimatedSpinnerItemView(long duration) {
            setDuration(duration);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Maps linear progress to pixels, so with widthInPx 100 a progress of 0.37 gives phase
            // 37. invalidate then triggers onDraw for the new frame.
            currentPhase = Math.round(widthInPx * interpolatedTime);
            invalidate();
        }

    }


}
