// Stands in for Inneractive's InneractiveAdView: an ad's view.
package com.inneractive.api.ads.sdk;

import android.content.Context;
import android.widget.FrameLayout;

public class InneractiveAdView extends FrameLayout {
    public InneractiveAdView(Context context) {
        super(context);
    }
}
