// Stands in for the PrineRel SDK's logger: writes to the Android log under the tag "PrineRel".
package prinerel.sdk.base;

import android.util.Log;

public class PrineRelLog {
	public static void log(String message) {
		Log.d("PrineRel", String.valueOf(message));
	}
}
