// Stand-in's only ad network (PRINEREL): asks the ad server for a zone and hands back its house ad, or null for no fill, on the UI thread.
package prinerel.sdk;

import Api.Request;
import Api.RequestListener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import wordsearch.Statics;

abstract class PrineRelFill implements RequestListener {
	static void load(Activity activity, String zone, PrineRelFill fill) {
		if (activity == null)
			fill.onError("no activity");
		else
			new Request(Statics.AD_HOST + "adx/getmobile.ashx", fill).execute(Statics.GetPrinerelParameters(zone, activity));
	}

	abstract void onFill(JSONObject ad);

	@Override
	public void onResponse(JSONObject response) {
		onFill(response.optInt("Type", -1) == -1 ? null : response);
	}

	// Request reports errors on its worker thread.
	@Override
	public void onError(String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				onFill(null);
			}
		});
	}
}
