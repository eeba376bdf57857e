// The PrineRel SDK's helpers: URL-safe device/network/version strings for the ad request, dp to px, network init state, no-fill frequency caps, waterfall randomness.
package prinerel.sdk.base;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Random;

import prinerel.sdk.model.PrineRelBannerResponse;

public class PrineRelUtil {
	private static final Random RANDOM = new Random();
	// No-fill frequency caps: key -> when the placement last had no fill.
	private static final HashMap<String, Long> NFFC = new HashMap<>();

	public static String deviceInfo() {
		return encode(Build.MANUFACTURER + " " + Build.MODEL);
	}

	public static String networkOperatorName(Context context) {
		try {
			return encode(((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkOperatorName());
		} catch (Exception e) {
			return "";
		}
	}

	public static String appVersion(Context context) {
		try {
			return encode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName);
		} catch (Exception e) {
			return "";
		}
	}

	// Appended to the query as it is: "" or "&net=wifi|mobile".
	public static String getNetworkClass(Context context) {
		try {
			NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return "";
			return "&net=" + (info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile");
		} catch (Exception e) {
			return "";
		}
	}

	public static int getDip(int dp) {
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}

	public static boolean hasInitIds(String network) {
		String[] ids = PrineRel.getInstance().getInitId(network);
		return ids != null && ids.length > 0 && ids[0] != null && ids[0].length() > 0;
	}

	public static boolean isNetworkInitialized(String network) {
		return PrineRel.getInstance().isNetworkInitialized(network);
	}

	public static synchronized void keepFrequencyCapping(String key) {
		NFFC.put(key, System.currentTimeMillis());
	}

	public static synchronized void clearNffc(String key) {
		NFFC.remove(key);
	}

	// A placement that had no fill is skipped for the zone's no-fill cap time (minutes).
	public static synchronized boolean isNffcCapped(String key, int minutes) {
		Long time = NFFC.get(key);
		return time != null && System.currentTimeMillis() - time < minutes * 60 * 1000L;
	}

	// The SDK keeps no bypass counts, so every waterfall is ordered by weight at random.
	public static boolean checkRandomizerBypass(PrineRelBannerResponse response) {
		return true;
	}

	public static int getRandom(int bound) {
		return bound <= 0 ? 0 : RANDOM.nextInt(bound);
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}
}
