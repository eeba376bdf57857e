// Stands in for the PrineRel SDK's mediated full-screen ad: its one network is the ad server's house ad for the zone, shown by housead.InterstitialAd.
package prinerel.sdk;

import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.housead.InterstitialAd;
import prinerel.sdk.listener.PrineRelAdListener;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PrineRelInterstitial {
	private final WeakReference<Activity> ACTIVITY;
	private final String ZONE;
	private final PrineRelAdListener LISTENER;
	private JSONObject AD;

	public PrineRelInterstitial(Activity activity, String zoneId, PrineRelAdListener listener) {
		ACTIVITY = new WeakReference<Activity>(activity);
		ZONE = zoneId;
		LISTENER = listener;
	}

	public void refreshAd(final boolean autoShow) {
		AD = null;
		PrineRelFill.load(ACTIVITY.get(), ZONE, new PrineRelFill() {
			@Override
			void onFill(JSONObject ad) {
				if (ad == null) {
					PrineRelLog.log("no fill for zone " + ZONE);
					LISTENER.onAction(161);
					return;
				}
				AD = ad;
				LISTENER.onAction(163);
				if (autoShow)
					show();
			}
		});
	}

	// Shows the loaded ad once; InterstitialAd then reports 162 (shown) and 164 (closed).
	public void show() {
		Activity activity = ACTIVITY.get();
		if (AD == null || activity == null)
			return;

		Intent i = new Intent(activity, InterstitialAd.class);
		if (AD.has("Script")) {
			i.putExtra("MODE", 0);
			i.putExtra("DATA", AD.optString("Script"));
		} else {
			i.putExtra("MODE", 1);
			i.putExtra("DATA", AD.toString());
		}
		AD = null;
		InterstitialAd.setListener(LISTENER);
		activity.startActivity(i);
	}
}
