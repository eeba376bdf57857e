// Stands in for the PrineRel SDK's preferences: a device id kept in the "prinerel" shared preferences once PrineRel.init gave a Context.
package prinerel.sdk.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PrineRelPreferences {
	private static PrineRelPreferences INSTANCE;

	private SharedPreferences PREFS;
	private String GUID;

	public static synchronized PrineRelPreferences getInstance() {
		if (INSTANCE == null)
			INSTANCE = new PrineRelPreferences();
		return INSTANCE;
	}

	void init(Context context) {
		PREFS = context.getSharedPreferences("prinerel", Context.MODE_PRIVATE);
	}

	// Before init the id lives in memory only.
	public synchronized String getGUID() {
		if (GUID == null) {
			GUID = PREFS == null ? null : PREFS.getString("GUID", null);
			if (GUID == null) {
				GUID = UUID.randomUUID().toString();
				if (PREFS != null)
					PREFS.edit().putString("GUID", GUID).apply();
			}
		}
		return GUID;
	}
}
