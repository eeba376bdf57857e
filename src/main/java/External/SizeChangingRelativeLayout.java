/*
 * A RelativeLayout that reports each change of its size (for example when the soft keyboard
 * opens or closes) to a ResizeListener.
 */
package External;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SizeChangingRelativeLayout extends RelativeLayout {

    private ResizeListener listener;

    public SizeChangingRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setListener(ResizeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null)
            listener.onResize(w, h, oldw, oldh);
    }
}
