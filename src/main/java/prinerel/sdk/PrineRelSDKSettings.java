// Settings the PrineRel SDK passes to ad networks' requests: Google ad requests, MoPub keywords (the app's interests), Smaato user settings, and whether Chartboost may show now.
package prinerel.sdk;

import prinerel.sdk.base.PrineRel;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.smaato.soma.UserSettings;

public class PrineRelSDKSettings {
	public static boolean CHARTBOOST_WILL_DISPLAY = false;

	public static AdRequest.Builder getAdRequestBuilder(Activity activity) {
		return new AdRequest.Builder();
	}

	public static PublisherAdRequest.Builder getPublisherAdRequest(Activity activity) {
		return new PublisherAdRequest.Builder();
	}

	public static String getMopubKeywords() {
		String interests = PrineRel.getInstance().getInterests();
		return interests == null ? "" : interests;
	}

	public static UserSettings getSmaatoUserSettings() {
		UserSettings settings = new UserSettings();
		if (PrineRel.getInstance().getAge() > 0)
			settings.setAge(PrineRel.getInstance().getAge());
		return settings;
	}
}
