// The PrineRel SDK's entry point: keeps the start-up settings, the ad networks' init ids the ad server gives for the app id, which networks are started, and the screen on top.
package prinerel.sdk.base;

import prinerel.sdk.listener.PrineRelInitializationListener;
import prinerel.sdk.listener.PrineRelRequestListenerJSON;

import android.app.Activity;
import android.content.Context;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import wordsearch.Statics;

public class PrineRel {
	private static PrineRel INSTANCE;

	private PrineRelConfiguration CONFIGURATION;
	private WeakReference<Activity> ACTIVITY = new WeakReference<Activity>(null);
	private final HashMap<String, String[]> INIT_IDS = new HashMap<>();
	private final HashSet<String> INITIALIZED = new HashSet<>();

	public static synchronized PrineRel getInstance() {
		if (INSTANCE == null)
			INSTANCE = new PrineRel();
		return INSTANCE;
	}

	public boolean isInited() {
		return CONFIGURATION != null;
	}

	// Asks the ad server for the init ids of the networks the app id uses: {"Networks":{"UNITYAD":["id"],...}}.
	public void init(PrineRelConfiguration configuration) {
		PrineRelPreferences.getInstance().init(configuration.context);
		CONFIGURATION = configuration;
		new PrineRelRequest(Statics.AD_HOST + "adx/getinit.ashx", new PrineRelRequestListenerJSON() {
			@Override
			public void onResponse(JSONObject response) {
				JSONObject networks = response == null ? null : response.optJSONObject("Networks");
				if (networks == null)
					return;
				Iterator<String> keys = networks.keys();
				while (keys.hasNext()) {
					String network = keys.next();
					JSONArray ids = networks.optJSONArray(network);
					if (ids == null)
						continue;
					String[] values = new String[ids.length()];
					for (int i = 0; i < values.length; i++)
						values[i] = ids.optString(i);
					INIT_IDS.put(network, values);
				}
			}

			@Override
			public void onError(String message, Exception e) {
				PrineRelLog.log("no init ids: " + message);
			}
		}).execute("?k=" + configuration.appId);
	}

	public String[] getInitId(String network) {
		return INIT_IDS.get(network);
	}

	boolean isNetworkInitialized(String network) {
		return INITIALIZED.contains(network);
	}

	public void initNetwork(String network) {
		initNetwork(network, null);
	}

	// Unity Ads is started with its game id; the other networks' SDKs need no start here.
	public void initNetwork(String network, PrineRelInitializationListener listener) {
		if (network.equals("UNITYAD")) {
			String[] ids = getInitId(network);
			UnityAds.initialize(getActivity(), ids == null || ids.length == 0 ? null : ids[0], new IUnityAdsListener() {
				@Override
				public void onUnityAdsReady(String placementId) {
				}

				@Override
				public void onUnityAdsStart(String placementId) {
				}

				@Override
				public void onUnityAdsFinish(String placementId, UnityAds.FinishState result) {
				}

				@Override
				public void onUnityAdsError(UnityAds.UnityAdsError error, String message) {
				}
			});
			if (!UnityAds.isInitialized()) {
				if (listener != null)
					listener.onError("Unity Ads not initialised");
				return;
			}
		}
		INITIALIZED.add(network);
		if (listener != null)
			listener.onInitialized();
	}

	// The screen on top, for networks that show on an activity.
	public Activity getActivity() {
		return ACTIVITY.get();
	}

	public Context getContext() {
		return CONFIGURATION == null ? null : CONFIGURATION.context;
	}

	public int getAge() {
		return CONFIGURATION == null ? 0 : CONFIGURATION.age;
	}

	// 0 male, 1 female, else unknown.
	public int getGender() {
		return CONFIGURATION == null ? -1 : CONFIGURATION.gender;
	}

	public String getInterests() {
		return CONFIGURATION == null ? null : CONFIGURATION.interests;
	}

	// The lifecycle calls may come before init.
	public void onStart(Activity activity) {
		ACTIVITY = new WeakReference<Activity>(activity);
	}

	public void onStop(Activity activity) {
	}

	public void onResume(Activity activity) {
		ACTIVITY = new WeakReference<Activity>(activity);
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
		if (ACTIVITY.get() == activity)
			ACTIVITY = new WeakReference<Activity>(null);
	}
}
