// The PrineRel SDK's mediated native view: asks the ad server for the zone's waterfall and hands its placements that
// fit a view (the in-house banner, AdMob app-install and MoPub natives) in order to PrineRelInterstitialManager until one
// loads; the ad is bound into the binder's layout (MoPub draws its own). Reports onLoad(network, position), or "NO_NETWORK".
package prinerel.sdk;

import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.base.PrineRelRequest;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.housead.InterstitialAd;
import prinerel.sdk.listener.PrineRelInterstitialEventListener;
import prinerel.sdk.listener.PrineRelRequestListenerJSON;
import prinerel.sdk.listener.PrineRelViewListener;
import prinerel.sdk.model.PrineRelBannerResponse;
import prinerel.sdk.model.PrineRelBannerResponseItem;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.mopub.nativeads.NativeAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import wordsearch.Statics;

public class PrineRelView {
	private final WeakReference<Activity> ACTIVITY;
	private final String ZONE;
	private final PrineRelViewListener LISTENER;
	private final PrineRelViewBinder BINDER;
	private FrameLayout VIEW;
	private boolean DESTROYED;
	private ArrayList<PrineRelBannerResponseItem> ITEMS;
	private int INDEX;
	private int POSITION;
	private boolean LOADING;

	private final PrineRelInterstitialEventListener EVENTS = new PrineRelInterstitialEventListener() {
		@Override
		public void onLoad(Object ad, Object ad2, PrineRelBannerResponseItem item, long expiresAt) {
			if (DESTROYED || !LOADING)
				return;
			LOADING = false;
			try {
				VIEW.addView(adView(item, ad));
			} catch (Exception e) {
				e.printStackTrace();
				LOADING = true;
				next();
				return;
			}
			LISTENER.onLoad(item.Network, POSITION);
		}

		@Override
		public void onFail(PrineRelBannerResponseItem item) {
			if (!DESTROYED && LOADING)
				next();
		}

		@Override
		public void onClick(PrineRelBannerResponseItem item) {
		}

		@Override
		public void onDismiss(PrineRelBannerResponseItem item) {
		}

		@Override
		public void onComplete(PrineRelBannerResponseItem item) {
		}

		@Override
		public void onShown(PrineRelBannerResponseItem item) {
		}

		@Override
		public void onReward(PrineRelBannerResponseItem item, int amount) {
		}
	};

	// size (50 or 250) is the slot's height; the binder's layout already fits it.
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
			POSITION = position;
			LOADING = true;
			new PrineRelRequest(Statics.AD_HOST + "adx/getmobile.ashx", new PrineRelRequestListenerJSON() {
				@Override
				public void onResponse(JSONObject response) {
					try {
						ITEMS = new PrineRelBannerResponse(response).NETWORK;
					} catch (Exception e) {
						PrineRelLog.log("no waterfall for zone " + ZONE);
					}
					next();
				}

				@Override
				public void onError(String message, Exception e) {
					ITEMS = null;
					next();
				}
			}).execute(Statics.GetPrinerelParameters(ZONE, ACTIVITY.get()));
		}
		return VIEW;
	}

	public void destroy() {
		DESTROYED = true;
		if (VIEW != null)
			VIEW.removeAllViews();
	}

	// Hands the next placement that fits a view and is not capped for no fill to the manager; "NO_NETWORK" when none is left.
	private void next() {
		if (DESTROYED)
			return;
		while (ITEMS != null && INDEX < ITEMS.size()) {
			PrineRelBannerResponseItem item = ITEMS.get(INDEX++);
			if (!fitsView(item) || PrineRelUtil.isNffcCapped("NFFC*" + item.ZoneId + "*" + item.PlacementId, item.NffcTime))
				continue;
			PrineRelInterstitialManager.getInstance().getInterstitial(item, ACTIVITY, EVENTS);
			return;
		}
		LOADING = false;
		LISTENER.onLoad("NO_NETWORK", POSITION);
	}

	private static boolean fitsView(PrineRelBannerResponseItem item) {
		switch (item.Network) {
			case "PRINEREL":
				return item.Type.equals("banner");
			case "ADMOB":
			case "ADX":
				return item.Type.equals("native_install");
			case "MOPUB":
				return item.Type.equals("native");
			default:
				return false;
		}
	}

	// The in-house banner comes as the ad; the natives were left with housead.InterstitialAd.
	private View adView(PrineRelBannerResponseItem item, Object ad) {
		if (item.Network.equals("MOPUB")) {
			NativeAd nativeAd = (NativeAd) InterstitialAd.get("MOPUB");
			// the view's own layout: the renderer's own is the full-screen one of the interstitials
			View view = LayoutInflater.from(VIEW.getContext()).inflate(BINDER.layoutId, VIEW, false);
			nativeAd.renderAdView(view);
			nativeAd.prepare(view);
			return view;
		}
		View view = LayoutInflater.from(VIEW.getContext()).inflate(BINDER.layoutId, VIEW, false);
		if (item.Network.equals("PRINEREL")) {
			JSONObject houseAd = (JSONObject) ad;
			setText(view, BINDER.titleId, houseAd.optString("Title"));
			setText(view, BINDER.textId, houseAd.optString("Text"));
		} else {
			NativeAppInstallAd nativeAd = (NativeAppInstallAd) InterstitialAd.get("ADMOB");
			setText(view, BINDER.titleId, nativeAd.getHeadline());
			setText(view, BINDER.textId, nativeAd.getBody());
			setText(view, BINDER.callToActionId, nativeAd.getCallToAction());
		}
		return view;
	}

	private static void setText(View root, int id, CharSequence text) {
		View view = id == 0 ? null : root.findViewById(id);
		if (view instanceof TextView)
			((TextView) view).setText(text);
	}
}
