// Stands in for the PrineRel SDK's mediated native view: its one network is the ad server's house ad for the zone, bound into the binder's layout.
package prinerel.sdk;

import prinerel.sdk.listener.PrineRelViewListener;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class PrineRelView {
	private final WeakReference<Activity> ACTIVITY;
	private final String ZONE;
	private final PrineRelViewListener LISTENER;
	private final PrineRelViewBinder BINDER;
	private FrameLayout VIEW;
	private boolean DESTROYED;

	// size (50 or 250) is a banner network's ad size; the stand-in has no banner network.
	public PrineRelView(Activity activity, String zoneId, int size, PrineRelViewListener listener, PrineRelViewBinder binder) {
		ACTIVITY = new WeakReference<Activity>(activity);
		ZONE = zoneId;
		LISTENER = listener;
		BINDER = binder;
	}

	// The first call starts the load; every call returns the same view.
	public View getView(final int position) {
		if (VIEW == null) {
			VIEW = new FrameLayout(ACTIVITY.get());
			PrineRelFill.load(ACTIVITY.get(), ZONE, new PrineRelFill() {
				@Override
				void onFill(JSONObject ad) {
					if (DESTROYED)
						return;
					try {
						if (ad == null)
							throw new Exception("no fill for zone " + ZONE);
						View adView = LayoutInflater.from(VIEW.getContext()).inflate(BINDER.layoutId, VIEW, false);
						setText(adView, BINDER.titleId, ad.optString("Title"));
						setText(adView, BINDER.textId, ad.optString("Text"));
						VIEW.addView(adView);
					} catch (Exception e) {
						LISTENER.onLoad("NO_NETWORK", position);
						return;
					}
					LISTENER.onLoad("PRINEREL", position);
				}
			});
		}
		return VIEW;
	}

	public void destroy() {
		DESTROYED = true;
		if (VIEW != null)
			VIEW.removeAllViews();
	}

	private static void setText(View root, int id, String text) {
		View view = id == 0 ? null : root.findViewById(id);
		if (view instanceof TextView)
			((TextView) view).setText(text);
	}
}
