/*
 * Fills a LinearLayout container with a native or banner ad for one slot, such as a list row. The
 * first getView call starts a single load and returns the container empty. Once AD_LOADED is set,
 * LISTENER.onLoad is called with the first position, and later getView calls place the loaded ad
 * in the container. showPrinerel first looks up the request key in the "KEY_AD_CACHE_BANNER"
 * preference and reuses a stored response that has not expired; otherwise it requests a new one.
 * It writes back responses that carry an "e" value. showNextAd walks the returned "b" list, and
 * each entry's Type decides whether to make a nested fetch, build an in-house view, or use the
 * PrineRelView mediation path.
 */
package ads;

import Api.Request;
import Api.RequestListener;

import prinerel.sdk.PrineRelView;
import prinerel.sdk.PrineRelViewBinder;
import prinerel.sdk.base.PrineRelUtil;
import prinerel.sdk.housead.BannerAd;
import prinerel.sdk.listener.PrineRelViewListener;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Xml;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.ccgames.wordsearch.R;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import wordsearch.DPPreferences;
import wordsearch.Statics;

public class AdNative
{
	private WeakReference<Activity> ACTIVITY;
	private PrineRelViewListener LISTENER;
	private String ID;
	private int TYPE;
	private String EXTRA_PARAMS;

	private JSONArray adArr;
	private int currentAdIndex = 0;
	private boolean AD_LOADED = false;
	/**
	 * Makes sure only the first getView call starts a load; any later call made before the ad is
	 * ready returns the empty container.
	 */
	private boolean GETVIEW_CALLED = false;
	/**
	 * The position from the first getView call, reported to LISTENER and passed to the mediation
	 * view for its first load.
	 */
	private int POSITION = 0;

	LinearLayout view;

	private View PRINEREL_VIEW;

	public AdNative(Activity activity, String id, int type, String extraParams, PrineRelViewListener listener)
	{
		ACTIVITY = new WeakReference<Activity>(activity);
		ID = id;
		TYPE = type;
		EXTRA_PARAMS = extraParams;
		LISTENER = listener;

		view = new LinearLayout(ACTIVITY.get());
	}

	public View getView(int position)
	{
		// The container is cleared on every call so the same ad view is attached again rather than
		// added twice, because an Android view can have only one parent at a time.
		view.removeAllViews();

		if(!AD_LOADED && !GETVIEW_CALLED)
		{
			GETVIEW_CALLED = true;
			POSITION = position;
			showPrinerel(ID, null);
		}
		else
		{
			if(AD_LOADED)
			{
				if(AD_NETWORK == 101)
				{
					view.setPadding(0, Statics.DpToPx(4.0), 0, Statics.DpToPx(4.0));
					View adView = PRINEREL_MEDIATION_VIEW.getView(position);
					view.addView(adView);
					((LinearLayout.LayoutParams)adView.getLayoutParams()).gravity = Gravity.CENTER_HORIZONTAL;
					((LinearLayout.LayoutParams)adView.getLayoutParams()).width = LinearLayout.LayoutParams.MATCH_PARENT;
				}
				else if(AD_NETWORK == 1)
				{
					view.setPadding(0, Statics.DpToPx(4.0), 0, Statics.DpToPx(4.0));
					view.addView(PRINEREL_VIEW);
				}
			}
		}
		return view;
	}


	private PrineRelView PRINEREL_MEDIATION_VIEW;

	public void destroy() {
		if (PRINEREL_MEDIATION_VIEW != null) {
			PRINEREL_MEDIATION_VIEW.destroy();
		}
	}
	
	/**
	 * data is both the request key and the key for the cache entry, so nested fetches made through
	 * a "k" value are cached under their own keys.
	 */
	private void showPrinerel(final String data, String advId)
	{
		RequestListener listener = new RequestListener()
		{
			@Override
			public void onError(String message)
			{

			}

			@Override
			public void onResponse(JSONObject object)
			{
				if (object == null)
					return;
				if (object.has("Type")) {
					try {
						if (object.getInt("Type") == -1) {
							if (adArr == null) {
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
					showNextAd(object);
				}
				else
				{
					try
					{
						// The "e" value is turned into an absolute expiry by adding it to the
						// current time in milliseconds, so an "e" of 60000 expires the entry one
						// minute later. The updated response is then stored under data in the
						// cache object.
						if(object.has("e")) {
							try {
								long expire = object.getInt("e");
								object.put("e", System.currentTimeMillis() + expire);

								JSONObject bnrs = new JSONObject(DPPreferences.getInstance(ACTIVITY.get()).getString("KEY_AD_CACHE_BANNER"));
								bnrs.put(data, object);

								DPPreferences.getInstance(ACTIVITY.get()).set("KEY_AD_CACHE_BANNER", bnrs.toString());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						AdNative.this.adArr = object.optJSONArray("b");
						// Unlike the interstitial, the index is reset here on every list response,
						// so each new list is walked from its first entry.
						currentAdIndex = 0;
						showNextAd(null);
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				}
			}
		};

		try {
			JSONObject bannerCacheData = new JSONObject(DPPreferences.getInstance(ACTIVITY.get()).getString("KEY_AD_CACHE_BANNER"));

			if (bannerCacheData.length() > 0 && bannerCacheData.has(data)) {
				JSONObject jsonObject = bannerCacheData.getJSONObject(data);
				long expTime = jsonObject.getLong("e");
				// Before the cached response is replayed, its "e" is removed, so the replay skips
				// the caching branch and does not push the expiry further out.
				if (System.currentTimeMillis() < expTime) {
					jsonObject.remove("e");
					listener.onResponse(jsonObject);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		String params = Statics.GetPrinerelParameters(data, ACTIVITY.get());

		if(!(advId == null || advId.length() == 0))
			params += ("&pbk=" + advId);

		if(EXTRA_PARAMS != null && EXTRA_PARAMS.length() > 0)
		{
			params += ("&" + EXTRA_PARAMS);
		}

		new Request(Statics.AD_HOST + "adx/getmobile.ashx", listener).execute(params);
	}

	/**
	 * Works like the interstitial walk, except that an empty or exhausted list just returns and
	 * nothing tells the listener.
	 */
	private void showNextAd(JSONObject object)
	{
		try
		{
			JSONObject ad = object;

			if(ad == null)
			{
				if(adArr == null || adArr.length() == 0)
					return;

				if(adArr.length() <= currentAdIndex)
					return;

				ad = (JSONObject) adArr.get(currentAdIndex);
			}

			final int ADTYPE = ad.getInt("Type");

			currentAdIndex++;

			switch (ADTYPE)
			{
			case 1:
				if (ad.has("k")) {
					if (object == null)
						showPrinerel(ad.getString("k"), null);
				} else {
					showPrinerel(ad);
				}
				break;
			case 101:
				final String bid = ad.optString("bid", "");

				ACTIVITY.get().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							showPrinerelMediation(bid);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
				break;
			default:
				showNextAd(null);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 101 for the mediation view and 1 for the in-house view; getView reads it to choose which
	 * view to attach.
	 */
	private int AD_NETWORK;

	private void showPrinerelMediation(String zone)
	{
		AD_NETWORK = 101;

		// A TYPE of exactly 1 picks the 50-high layout; every other value uses the default layout.
		int layoutId = R.layout.prinerel_native;

		if(TYPE == 1)
			layoutId = R.layout.prinerel_native_50;

		PrineRelViewBinder binder = new PrineRelViewBinder.Builder(layoutId).titleId(R.id.ad_headline)
				.textId(R.id.ad_body).callToActionId(R.id.ad_call_to_action).iconImageId(R.id.ad_app_icon)
				.mainImageId(R.id.ad_image).backImageId(R.id.ad_back).attributionId(R.id.ad_attribution)
				.isFixed(false).isCloseable(false).build();


		// Bit 1 is tested before bit 2, so a TYPE of 3 gives 50 and a TYPE of 2 gives 250. Any
		// value with neither bit set is passed through unchanged.
		int adSize = TYPE;
		if((TYPE & 1) != 0)
			adSize = 50;
		else if((TYPE & 2) != 0)
			adSize = 250;

		PRINEREL_MEDIATION_VIEW = new PrineRelView(ACTIVITY.get(), zone, adSize, new PrineRelViewListener() {
			@Override
			public void onLoad(String networkName, int position) {
				// "NO_NETWORK" moves on to the next list entry. Any other network name marks the
				// ad as loaded and reports the first getView position, not the one the SDK
				// supplies.
				if (networkName.equals("NO_NETWORK")) {
					showNextAd(null);
				} else {
					AD_LOADED = true;
					if(LISTENER != null)
					LISTENER.onLoad(networkName, POSITION);
				}
			}
		}, binder);

		// This call only starts the mediation load; its returned view is ignored here and fetched
		// again in getView.
		PRINEREL_MEDIATION_VIEW.getView(POSITION);
	}

	/**
	 * Only stores the view and notifies the listener; the ad appears when the host calls getView
	 * again.
	 */
	private void showNative(View view, String networkName, String type)
	{
		PRINEREL_VIEW = view;

		if(LISTENER != null)
			LISTENER.onLoad(networkName, POSITION);
	}

	/**
	 * AD_LOADED is set before the view is built, so getView could attach PRINEREL_VIEW before
	 * showNative has assigned it.
	 */
	private void showPrinerel(JSONObject object) throws Exception
	{
		AD_LOADED = true;

		AD_NETWORK = 1;

		if (object.has("Script")) {
			String script = object.getString("Script");

			WebView webView = new WebView(ACTIVITY.get());
			WebSettings sett = webView.getSettings();
			sett.setCacheMode(WebSettings.LOAD_NO_CACHE);
			sett.setJavaScriptEnabled(true);
			sett.setDomStorageEnabled(true);
			// Without a "call" key, http links open through an external ACTION_VIEW intent, and
			// returning true keeps the WebView from navigating away itself.
			if (!object.has("call")) {
				webView.setWebViewClient(new WebViewClient() {
					@Override
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						if(url != null && url.startsWith("http"))
						{
							view.getContext().startActivity(
									new Intent(Intent.ACTION_VIEW, Uri.parse(url))
									);
							return true;
						}
						return false;
					}
				});
			}

			webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, PrineRelUtil.getDip(50)));
			webView.setVerticalScrollBarEnabled(false);
			webView.setHorizontalScrollBarEnabled(false);
			webView.setBackgroundColor(Color.TRANSPARENT);
			webView.loadData("<head><style>body{margin:0;padding:0;}</style></head>" + script, "text/html", null);
			// block scrolling inside the banner
			webView.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View arg0, MotionEvent arg1) {
					// Returning true consumes only move events, so taps still reach the page.
					return (arg1.getAction() == MotionEvent.ACTION_MOVE);
				}
			});
			showNative(webView, "PRINEREL", "banner");
		} else {

			// BannerAd is given an AttributeSet read from the loader layout resource, because its
			// constructor takes one.
			XmlPullParser loader = ACTIVITY.get().getResources().getLayout(R.layout.prinerel_loader);
			AttributeSet attr = Xml.asAttributeSet(loader);

			BannerAd bnrView = new BannerAd(ACTIVITY.get(), attr);
			bnrView.setAd(object);
			showNative(bnrView, "PRINEREL", "banner");
		}
	}
}
