// The PrineRel SDK's house banner: a plain box showing the house ad's "Title" and "Text".
package prinerel.sdk.housead;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;

/**
 * Shows a house ad as a vertical, centred box on a light yellow background, full width and as tall
 * as its text; it is built empty, and setAd fills it with a bold 16sp title over a 14sp body.
 */
public class BannerAd extends LinearLayout {
	public BannerAd(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		setGravity(Gravity.CENTER);
		// 8dp of padding on each side, rounded to pixels: at density 2.0 this gives 16px.
		int padding = Math.round(8 * getResources().getDisplayMetrics().density);
		setPadding(padding, padding, padding, padding);
		setBackgroundColor(Color.rgb(255, 244, 204));
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	public void setAd(JSONObject ad) {
		// Clears earlier texts so a second setAd replaces the ad instead of stacking under it; a
		// missing key gives empty text.
		removeAllViews();
		addText(ad.optString("Title"), 16, Typeface.BOLD);
		addText(ad.optString("Text"), 14, Typeface.NORMAL);
	}

	private void addText(String text, int sizeSp, int style) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(sizeSp);
		view.setTypeface(null, style);
		view.setTextColor(Color.rgb(32, 32, 32));
		view.setGravity(Gravity.CENTER);
		addView(view);
	}
}
