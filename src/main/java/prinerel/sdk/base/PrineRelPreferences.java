// The PrineRel SDK's preferences ("prinerel" shared preferences, once PrineRel.init gave a Context): the device id, and the last state of each network placement.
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

	// status 1 requested, 3 loaded; kept as "NET*network*placementId".
	public void setAdNetworkData(int status, String network, String data, String placementId) {
		if (PREFS != null)
			PREFS.edit().putInt("NET*" + network + "*" + placementId, status).apply();
	}
}
