/*
 * Loads one full-screen ad and shows it either at once or on a later call. refreshAd starts a load
 * through showPrinerel, which posts a request. Its callback either stores a "b" list in adArr for
 * showNextAd to walk entry by entry, or hands a single response object straight to showNextAd.
 * Depending on the entry's Type, showNextAd follows a "k" key with a new request, prepares an
 * in-house ad through showPrineRel, or builds a PrineRelInterstitial on the UI thread. The
 * LOADING, AD_LOADED and AUTO_LOAD flags are shared by every callback: they block overlapping
 * loads and decide whether a ready ad is shown immediately or only marked as loaded.
 */
package ads;

import Api.Request;
import Api.RequestListener;

import prinerel.sdk.PrineRelInterstitial;
import prinerel.sdk.housead.InterstitialAd;
import prinerel.sdk.listener.PrineRelAdListener;

import android.app.Activity;
import android.content.Intent;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wordsearch.DPPreferences;
import wordsearch.Statics;

public class AdInterstitial
{
	private boolean LOADING;
	private boolean AUTO_LOAD;
	private WeakReference<Activity> ACTIVITY;
	private PrineRelAdListener LISTENER;
	private String ID;
	private JSONArray adArr;
	private int currentAdIndex = 0;
	private JSONObject AD;
	/**
	 * Set to 1 by showPrineRel and to 101 by showPrinerelMediation, and read by show to pick how
	 * to display the ad; while it is still 0, show displays nothing.
	 */
	private int AD_TYPE;
	private boolean IS_VIDEO;

	private boolean AD_LOADED = false;
	private PrineRelInterstitial AD_INTERSTITIAL;

	public AdInterstitial(Activity activity, String id, PrineRelAdListener listener, Boolean isVideo)
	{
		ACTIVITY = new WeakReference<Activity>(activity);
		LISTENER = listener;
		ID = id;

		LOADING = false;
		IS_VIDEO = isVideo;
	}

	/**
	 * Unless forceShow is set, the call is skipped when the last stored show time lies within
	 * AdInterstitialPeriod minutes. For example, a period of 5 gives 300000 ms, so a show 120000
	 * ms after the last one returns early without changing any flag.
	 */
	public void show(boolean forceShow)
	{
		if(!forceShow){
			long now = System.currentTimeMillis();
			long time = DPPreferences.getInstance(ACTIVITY.get().getApplicationContext()).getLong("KEY_AD_INTERSTITIAL_TIME");
			if (time != 0 && (now - time) < (Statics.ConfigParams.Configs.AdInterstitialPeriod * 60 * 1000))
				return;
		}

		// Both flags are cleared before displaying, so the next refreshAd starts a fresh load
		// instead of reporting that an ad is already loaded.
		LOADING = false;
		AD_LOADED = false;

		// The timestamp that drives the period check is only written for an ad type that has been
		// set and when the instance is not for video.
		if(AD_TYPE>0 && !IS_VIDEO)
			DPPreferences.getInstance(ACTIVITY.get().getApplicationContext()).set("KEY_AD_INTERSTITIAL_TIME", System.currentTimeMillis());

		try
		{
			switch(AD_TYPE)
			{
			case 1:
				JSONObject value = AD;
				Intent i = new Intent(ACTIVITY.get(), InterstitialAd.class);
				// MODE 0 passes only the raw Script markup to the activity, while MODE 1 passes
				// the whole ad JSON.
				if (value.has("Script")) {
					i.putExtra("MODE", 0);
					i.putExtra("DATA", value.getString("Script"));
					ACTIVITY.get().startActivity(i);
				} else {
					i.putExtra("MODE", 1);
					i.putExtra("DATA", value.toString());
					ACTIVITY.get().startActivity(i);
				}
				break;
			case 101:
				AD_INTERSTITIAL.show();
				break;	
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * There are three outcomes: an already loaded ad is shown when autoLoad is set, is only logged
	 * otherwise, and in every other case a load starts unless one is already running. The list
	 * index goes back to 0 so a new load walks its list from the first entry.
	 */
	public void refreshAd(boolean autoLoad, boolean forceShow)
	{
		if(autoLoad && AD_LOADED)
		{
			show(forceShow);
		}
		else if(AD_LOADED)
		{
			Statics.log(ACTIVITY, "PRINEREL INTERSTITIAL already loaded");
		}
		else
		{
			AUTO_LOAD = autoLoad;

			if(LOADING)
			{
				Statics.log(ACTIVITY, "PRINEREL INTERSTITIAL already loading");
			}
			else
			{
				currentAdIndex = 0;

				showPrinerel(ID, null);
			}
		}
	}

	private void showPrinerel(String data, String advId)
	{
		Statics.log(ACTIVITY, "PRINEREL INTERSTITIAL loading");

		LOADING = true;

		String url = Statics.AD_HOST + "adx/getmobile.ashx";
		String params = Statics.GetPrinerelParameters(data, ACTIVITY.get());

		// The "pbk" parameter is appended only when advId is non-empty.
		if(!(advId == null || advId.length() == 0))
		params += ("&pbk=" + advId);

		RequestListener listener = new RequestListener()
		{
			@Override
			public void onError(String message)
			{
				LOADING = false;
			}

			@Override
			public void onResponse(JSONObject object)
			{
				if (object == null){
					LOADING = false;
					return;
				}

				if (object.has("Type")) {
					try {
						// A Type of -1 stops the load when no list has been fetched yet; otherwise
						// it moves on to the next entry of the list already held. If reading Type
						// throws, parsing continues as for a normal response.
						if (object.getInt("Type") == -1) {
							if (adArr == null) {
							 	LOADING = false;
								return;
							} else {
								showNextAd(null);
								return;
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// This local variable shadows the adArr field and only tests whether a "b" list is
				// present; the field is assigned below.
				JSONArray adArr = null;

				try
				{
					if(object.has("b"))
					adArr = object.getJSONArray("b");
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}

				if(adArr == null)
				{
					// A response without a "b" list is treated as a single ad and passed directly,
					// so it bypasses the list index.
					showNextAd(object);
				}
				else
				{
					try
					{
						AdInterstitial.this.adArr = object.optJSONArray("b");
						showNextAd(null);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};

		new Request(url, listener).execute(params);
	}

	/**
	 * The ad is stored for type 1. With AUTO_LOAD, the listener receives 162 and show(false) runs,
	 * which can still be skipped by the period check; without AUTO_LOAD, the ad is only marked as
	 * loaded.
	 */
	private void showPrineRel(JSONObject object) throws Exception
	{
		AD_TYPE = 1;

		AD = object;

		LOADING = false;

		if(AUTO_LOAD)
		{
			if(LISTENER != null)
				LISTENER.onAction(162);

			show(false);
		}
		else
			AD_LOADED = true;
	}

	/**
	 * When object is null, the entry at currentAdIndex is used; an empty list or an exhausted one
	 * reports 161 and ends the load. For example, with 3 entries and the index at 3, the check 3
	 * <= 3 stops the walk. The index is advanced before dispatch, so a retry that calls back with
	 * null reaches the following entry.
	 */
	private void showNextAd(JSONObject object)
	{
		try
		{
			JSONObject ad = object;

			if(ad == null)
			{
				if(adArr == null || adArr.length() == 0)
				{
					// AD CACHE EMPTY
					LOADING = false;

					if(LISTENER != null)
						LISTENER.onAction(161);
					
					return;
				}
	
				if(adArr.length() <= currentAdIndex)
				{
					// NO AD
					LOADING = false;

					if(LISTENER != null)
						LISTENER.onAction(161);
					
					return;
				}

				ad = (JSONObject) adArr.get(currentAdIndex);
			}

			int ADTYPE = ad.getInt("Type");

			currentAdIndex++;

			switch (ADTYPE)
			{
			case 1:
				// A "k" key is only followed for list entries (object == null), and its value is
				// used as the request data for a new fetch.
				if (ad.has("k")) {
					if (object == null)
						showPrinerel(ad.getString("k"), null);
				} else {
					showPrineRel(ad);
				}
				break;	
			case 101:
				String bid = ad.optString("bid", "");

				ACTIVITY.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
				        try
				        {
				        	showPrinerelMediation(bid);
				        }
				        catch (Exception e)
						{
				        	e.printStackTrace();
						}
					}
				});
				break;	
			// Entry types that are not handled are skipped by recursing to the next entry.
			default:
				showNextAd(null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
    }

	private void showPrinerelMediation(String zone)
	{	
		AD_TYPE = 101;

		AD_INTERSTITIAL = new PrineRelInterstitial(ACTIVITY.get(), zone, new PrineRelAdListener()
		{
			@Override
			public void onAction(int status)
			{
				// Status 161 makes the walk try the next list entry without telling LISTENER.
				// Status 163 marks the ad as loaded. Every status other than 161, including 163,
				// is passed on.
				if (status == 161) {
					LOADING = false;
					showNextAd(null);
				} else {
					if (status == 163) {
						LOADING = false;
						
						AD_LOADED = true;
					}
					if (LISTENER != null) LISTENER.onAction(status);
				}
			}
		});

		// The SDK object receives the same auto-load choice, so it decides for itself whether to
		// show the ad once it has loaded.
		AD_INTERSTITIAL.refreshAd(AUTO_LOAD);
	}
}
