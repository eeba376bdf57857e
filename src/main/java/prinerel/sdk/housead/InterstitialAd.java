// The PrineRel SDK's full-screen ad screen: shows "DATA" (MODE 0 HTML, MODE 1 house-ad JSON, MODE 2 the native ad kept for the
// network named) and closes on a tap; it keeps the native ads networks loaded, by network, with the listeners that hear 164 when they close.
package prinerel.sdk.housead;

import prinerel.sdk.listener.PrineRelAdListener;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ccgames.wordsearch.R;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.mopub.nativeads.NativeAd;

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
		if (savedInstanceState == null) {
			LISTENER = NEXT_LISTENER;
			NEXT_LISTENER = null;
		} else {
			LISTENER = (PrineRelAdListener) getLastNonConfigurationInstance();
		}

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
		} else if (getIntent().getIntExtra("MODE", 1) == 2) {
			LISTENER = NATIVE_LISTENERS.get(data);
			View adView = nativeView(data);
			adView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
			setContentView(adView);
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

		// PrineRelInterstitial reports a native ad shown itself; the native's listener hears only the close.
		if (LISTENER != null && savedInstanceState == null && getIntent().getIntExtra("MODE", 1) != 2)
			LISTENER.onAction(162);
	}

	// A native ad full screen: MoPub draws its own (prinerel_native_full, through its renderer); AdMob's texts go into prinerel_native_full.
	private View nativeView(String network) {
		Object nativeAd = NATIVE_ADS.get(network);
		if (nativeAd instanceof NativeAd) {
			View view = ((NativeAd) nativeAd).createAdView(this, null);
			((NativeAd) nativeAd).renderAdView(view);
			((NativeAd) nativeAd).prepare(view);
			return view;
		}
		View view = LayoutInflater.from(this).inflate(R.layout.prinerel_native_full, null);
		NativeAppInstallAd appInstallAd = (NativeAppInstallAd) nativeAd;
		((TextView) view.findViewById(R.id.ad_headline)).setText(appInstallAd.getHeadline());
		((TextView) view.findViewById(R.id.ad_body)).setText(appInstallAd.getBody());
		((TextView) view.findViewById(R.id.ad_call_to_action)).setText(appInstallAd.getCallToAction());
		return view;
	}

	// Keeps the listener for the instance that replaces this one on a configuration change.
	@Override
	public Object onRetainNonConfigurationInstance() {
		return LISTENER;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (LISTENER != null && isFinishing())
			LISTENER.onAction(164);
	}
}
