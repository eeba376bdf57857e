/*
 * A ListView whose header image stretches when the list is pulled down past its top. The image
 * grows with the pull up to zoomRatio times its laid-out height and springs back to that height
 * when the finger is lifted.
 */
package wordsearch;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ListView;

public class ParallaxScollListView extends ListView {

    private ImageView imageView;
    /**
     * The image's height before any stretch, taken at the first pull; 0 until then.
     */
    private int imageViewHeight = 0;
    private double zoomRatio = 1;

    public ParallaxScollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setZoomRatio(double zoomRatio) {
        this.zoomRatio = zoomRatio;
    }

    public void setParallaxImageView(ImageView imageView) {
        this.imageView = imageView;
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    /**
     * A negative deltaY from a touch is a pull past the top; it stretches the image instead of
     * over-scrolling the list while the image is below its largest height.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY,
                                   int scrollRangeX, int scrollRangeY, int maxOverScrollX,
                                   int maxOverScrollY, boolean isTouchEvent) {
        if (imageView != null && isTouchEvent && deltaY < 0) {
            if (imageViewHeight == 0)
                imageViewHeight = imageView.getHeight();
            int maxHeight = (int) (imageViewHeight * zoomRatio);
            if (imageViewHeight > 0 && imageView.getHeight() < maxHeight) {
                setImageHeight(Math.min(maxHeight, imageView.getHeight() - deltaY / 2));
                return true;
            }
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
                && imageView != null && imageViewHeight > 0 && imageView.getHeight() > imageViewHeight) {
            ValueAnimator animator = ValueAnimator.ofInt(imageView.getHeight(), imageViewHeight);
            animator.setDuration(300);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    setImageHeight((Integer) animation.getAnimatedValue());
                }
            });
            animator.start();
        }
        return super.onTouchEvent(ev);
    }

    private void setImageHeight(int height) {
        imageView.getLayoutParams().height = height;
        imageView.requestLayout();
    }
}
