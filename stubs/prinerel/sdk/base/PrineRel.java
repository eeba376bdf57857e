// Stands in for the PrineRel SDK's entry point: init keeps the settings; it holds no ad networks to pass the screen lifecycle to.
package prinerel.sdk.base;

import android.app.Activity;

public class PrineRel {
	private static PrineRel INSTANCE;

	private PrineRelConfiguration CONFIGURATION;

	public static synchronized PrineRel getInstance() {
		if (INSTANCE == null)
			INSTANCE = new PrineRel();
		return INSTANCE;
	}

	public boolean isInited() {
		return CONFIGURATION != null;
	}

	public void init(PrineRelConfiguration configuration) {
		PrineRelPreferences.getInstance().init(configuration.context);
		CONFIGURATION = configuration;
	}

	// The lifecycle calls may come before init; with no networks there is nothing to do.
	public void onStart(Activity activity) {
	}

	public void onStop(Activity activity) {
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {
	}

	public void onDestroy(Activity activity) {
	}
}
