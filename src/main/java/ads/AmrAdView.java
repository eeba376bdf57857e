/*
 * Holder of a row_amr_ad row: it shows one ad view inside the row. An ad view is reused by its
 * AdNative, so it is first taken out of the row that showed it before.
 */
package ads;

import android.view.View;
import android.view.ViewGroup;

public class AmrAdView {

    private final ViewGroup row;

    public AmrAdView(View row) {
        this.row = (ViewGroup) row;
    }

    public void setData(View adView) {
        if (adView == null || adView.getParent() == row)
            return;
        if (adView.getParent() instanceof ViewGroup)
            ((ViewGroup) adView.getParent()).removeView(adView);
        row.removeAllViews();
        row.addView(adView);
    }
}
