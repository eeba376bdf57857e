// The PrineRel SDK's full-screen ad screen: shows "DATA" (MODE 0 HTML, MODE 1 house-ad JSON) and closes on a tap; it also keeps the native ads networks loaded, by network, with their listeners.
package prinerel.sdk.housead;

import prinerel.sdk.listener.PrineRelAdListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import java.util.HashMap;

import org.json.JSONObject;

public class InterstitialAd extends Activity {
	private static PrineRelAdListener NEXT_LISTENER;
	private static final HashMap<String, Object> NATIVE_ADS = new HashMap<>();
	private static final HashMap<String, PrineRelAdListener> NATIVE_LISTENERS = new HashMap<>();
	private PrineRelAdListener LISTENER;

	// Listener of the next start (PrineRelInterstitial.show); a house ad the app starts itself has none.
	public static void setListener(PrineRelAdListener listener) {
		NEXT_LISTENER = listener;
	}

	// Keeps a network's loaded native ad, replacing the network's last one; the listener hears 164 when it closes.
	public static void set(Object nativeAd, PrineRelAdListener listener) {
		String network = network(nativeAd);
		NATIVE_ADS.put(network, nativeAd);
		NATIVE_LISTENERS.put(network, listener);
	}

	public static Object get(String network) {
		return NATIVE_ADS.get(network);
	}

	public static PrineRelAdListener getListener(String network) {
		return NATIVE_LISTENERS.get(network);
	}

	// The network of a native ad, by its SDK's package.
	private static String network(Object nativeAd) {
		String name = nativeAd.getClass().getName();
		if (name.startsWith("com.google.android.gms.ads."))
			return "ADMOB";
		if (name.startsWith("com.mopub."))
			return "MOPUB";
		if (name.startsWith("com.inmobi."))
			return "INMOBI";
		if (name.startsWith("com.flurry."))
			return "FLURRY";
		return name;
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
