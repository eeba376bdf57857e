// Stands in for the PrineRel SDK's full-screen house ad: shows "DATA" (MODE 0 HTML, MODE 1 house-ad JSON) and closes on a tap.
package prinerel.sdk.housead;

import prinerel.sdk.listener.PrineRelAdListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import org.json.JSONObject;

public class InterstitialAd extends Activity {
	private static PrineRelAdListener NEXT_LISTENER;
	private PrineRelAdListener LISTENER;

	// Listener of the next start (PrineRelInterstitial.show); a house ad the app starts itself has none.
	public static void setListener(PrineRelAdListener listener) {
		NEXT_LISTENER = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LISTENER = NEXT_LISTENER;
		NEXT_LISTENER = null;

		String data = getIntent().getStringExtra("DATA");
		if (getIntent().getIntExtra("MODE", 1) == 0) {
			WebView webView = new WebView(this);
			webView.loadData(data, "text/html", null);
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View view, MotionEvent event) {
					if (event.getAction() == MotionEvent.ACTION_UP)
						finish();
					return true;
				}
			});
			setContentView(webView);
		} else {
			BannerAd bannerAd = new BannerAd(this, null);
			try {
				bannerAd.setAd(new JSONObject(data));
			} catch (Exception e) {
				e.printStackTrace();
			}
			bannerAd.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			setContentView(bannerAd);
		}

		if (LISTENER != null && savedInstanceState == null)
			LISTENER.onAction(162);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LISTENER != null && isFinishing())
			LISTENER.onAction(164);
	}
}
