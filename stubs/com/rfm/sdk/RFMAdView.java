// Stands in for Rubicon's RFMAdView: an ad's view.
package com.rfm.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class RFMAdView extends FrameLayout {
    public RFMAdView(Context context) {
        super(context);
    }
}
