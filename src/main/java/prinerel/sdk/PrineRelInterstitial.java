// The PrineRel SDK's mediated full-screen ad: asks the ad server for the zone's waterfall, hands its placements in order to
// PrineRelInterstitialManager until one loads, and shows that ad. Codes to the listener: 161 nothing filled, 163 loaded,
// 162 shown (a video: watched to the end), 164 closed.
package prinerel.sdk;

import prinerel.sdk.base.PrineRelInterstitialCacheManager;
import prinerel.sdk.base.PrineRelLog;
import prinerel.sdk.base.PrineRelRequest;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.housead.InterstitialAd;
import prinerel.sdk.listener.PrineRelAdListener;
import prinerel.sdk.listener.PrineRelInterstitialEventListener;
import prinerel.sdk.listener.PrineRelRequestListenerJSON;
import prinerel.sdk.model.PrineRelBannerResponse;
import prinerel.sdk.model.PrineRelBannerResponseItem;
import prinerel.sdk.model.PrineRelItem;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONObject;

import wordsearch.Statics;

public class PrineRelInterstitial {
	// How long a loaded ad that was not shown is kept for the placement's next request.
	private static final long CACHE_TIME = 30 * 60 * 1000;

	private final WeakReference<Activity> ACTIVITY;
	private final String ZONE;
	private final PrineRelAdListener LISTENER;
	private boolean AUTO_SHOW;
	private boolean LOADING;
	private ArrayList<PrineRelBannerResponseItem> ITEMS;
	private int INDEX;
	private PrineRelBannerResponseItem ITEM;
	private Object AD;
	private Object AD2;
	private boolean WATCHED;

	private final PrineRelInterstitialEventListener EVENTS = new PrineRelInterstitialEventListener() {
		@Override
		public void onLoad(Object ad, Object ad2, PrineRelBannerResponseItem item, long expiresAt) {
			LOADING = false;
			ITEM = item;
			AD = ad;
			AD2 = ad2;
			LISTENER.onAction(163);
			if (AUTO_SHOW)
				show();
		}

		@Override
		public void onFail(PrineRelBannerResponseItem item) {
			if (LOADING)
				next();
		}

		@Override
		public void onClick(PrineRelBannerResponseItem item) {
		}

		@Override
		public void onDismiss(PrineRelBannerResponseItem item) {
			LISTENER.onAction(164);
		}

		@Override
		public void onComplete(PrineRelBannerResponseItem item) {
			watched();
		}

		@Override
		public void onShown(PrineRelBannerResponseItem item) {
		}

		@Override
		public void onReward(PrineRelBannerResponseItem item, int amount) {
			watched();
		}
	};

	public PrineRelInterstitial(Activity activity, String zoneId, PrineRelAdListener listener) {
		ACTIVITY = new WeakReference<Activity>(activity);
		ZONE = zoneId;
		LISTENER = listener;
	}

	public void refreshAd(boolean autoShow) {
		AUTO_SHOW = autoShow;
		// A loaded ad that was not shown is left for the placement's next request.
		if (ITEM != null && AD != null)
			PrineRelInterstitialCacheManager.getInstance().addToCache(ITEM.PlacementId, new PrineRelItem(new Object[] { AD, AD2 }, EVENTS, System.currentTimeMillis() + CACHE_TIME));
		ITEM = null;
		ITEMS = null;
		LOADING = true;

		Activity activity = ACTIVITY.get();
		if (activity == null) {
			LOADING = false;
			LISTENER.onAction(161);
			return;
		}
		new PrineRelRequest(Statics.AD_HOST + "adx/getmobile.ashx", new PrineRelRequestListenerJSON() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					ITEMS = new PrineRelBannerResponse(response).NETWORK;
				} catch (Exception e) {
					PrineRelLog.log("no waterfall for zone " + ZONE);
				}
				INDEX = 0;
				next();
			}

			@Override
			public void onError(String message, Exception e) {
				LOADING = false;
				LISTENER.onAction(161);
			}
		}).execute(Statics.GetPrinerelParameters(ZONE, activity));
	}

	// Hands the next placement that is not capped for no fill to the manager; 161 when none is left.
	private void next() {
		while (ITEMS != null && INDEX < ITEMS.size()) {
			PrineRelBannerResponseItem item = ITEMS.get(INDEX++);
			if (PrineRelUtil.isNffcCapped("NFFC*" + item.ZoneId + "*" + item.PlacementId, item.NffcTime))
				continue;
			PrineRelInterstitialManager.getInstance().getInterstitial(item, ACTIVITY, EVENTS);
			return;
		}
		LOADING = false;
		LISTENER.onAction(161);
	}

	private void watched() {
		if (!WATCHED) {
			WATCHED = true;
			LISTENER.onAction(162);
		}
	}

	// Shows the loaded ad once. A full-screen ad counts as shown (162) when it opens; a video when it was watched.
	public void show() {
		Activity activity = ACTIVITY.get();
		PrineRelBannerResponseItem item = ITEM;
		if (item == null || activity == null)
			return;
		Object ad = AD;
		ITEM = null;
		AD = null;
		AD2 = null;
		WATCHED = !item.Type.equals("video");

		// Natives were left with housead.InterstitialAd, which shows them full screen.
		if (item.Type.equals("native_install") || (item.Type.equals("native") && item.Network.equals("MOPUB"))) {
			Intent i = new Intent(activity, InterstitialAd.class);
			i.putExtra("MODE", 2);
			i.putExtra("DATA", item.Network.equals("ADX") ? "ADMOB" : item.Network);
			activity.startActivity(i);
			LISTENER.onAction(162);
			return;
		}

		switch (item.Network) {
			case "PRINEREL":
				JSONObject houseAd = (JSONObject) ad;
				Intent i = new Intent(activity, InterstitialAd.class);
				if (houseAd.has("Script")) {
					i.putExtra("MODE", 0);
					i.putExtra("DATA", houseAd.optString("Script"));
				} else {
					i.putExtra("MODE", 1);
					i.putExtra("DATA", houseAd.toString());
				}
				// InterstitialAd reports 162 and 164 itself.
				InterstitialAd.setListener(LISTENER);
				activity.startActivity(i);
				return;
			case "ADMOB":
			case "ADX":
				if (ad instanceof RewardedVideoAd)
					((RewardedVideoAd) ad).show();
				else
					((com.google.android.gms.ads.InterstitialAd) ad).show();
				break;
			case "FACEBOOK":
				if (ad instanceof com.facebook.ads.RewardedVideoAd)
					((com.facebook.ads.RewardedVideoAd) ad).show();
				else
					((com.facebook.ads.InterstitialAd) ad).show();
				break;
			case "MOPUB":
				if (item.Type.equals("video"))
					MoPubRewardedVideos.showRewardedVideo(item.AdSpaceId);
				else
					((MoPubInterstitial) ad).show();
				break;
			case "UNITYAD":
				UnityAds.show(activity, item.AdSpaceId);
				break;
			default:
				PrineRelLog.log("PrineRel_Interstitial cannot show " + item.Network + " " + item.Type);
				return;
		}
		if (!item.Type.equals("video"))
			LISTENER.onAction(162);
	}
}
