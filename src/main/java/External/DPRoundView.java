/*
 * A LinearLayout subclass that adds nothing beyond the inflation constructor.
 */
package External;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DPRoundView extends LinearLayout {

    public DPRoundView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
