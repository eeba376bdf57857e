// The PrineRel SDK's location for ad targeting: it starts no location updates, so it never has a fix.
package prinerel.sdk.base;

import android.location.Location;

public class PrineRelLocation {
	private static final PrineRelLocation INSTANCE = new PrineRelLocation();

	public static boolean isStarted() {
		return false;
	}

	public static PrineRelLocation getInstance() {
		return INSTANCE;
	}

	public boolean isFound() {
		return false;
	}

	public double latitude() {
		return 0;
	}

	public double longitude() {
		return 0;
	}

	public Location location() {
		return null;
	}
}
