// The PrineRel SDK's log: writes to the Android log under the tag "PrineRel".
package prinerel.sdk.base;

import android.util.Log;

public class PrineRelLog {
	public static void log(String message) {
		Log.d("PrineRel", String.valueOf(message));
	}
}
