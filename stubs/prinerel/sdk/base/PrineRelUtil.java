// Stands in for the PrineRel SDK's helpers: URL-safe device/network/version strings for the ad request, dp to px, waterfall randomness.
package prinerel.sdk.base;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.URLEncoder;
import java.util.Random;

import prinerel.sdk.model.PrineRelBannerResponse;

public class PrineRelUtil {
	private static final Random RANDOM = new Random();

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

	// The stand-in keeps no bypass counts, so every waterfall is ordered by weight at random.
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
