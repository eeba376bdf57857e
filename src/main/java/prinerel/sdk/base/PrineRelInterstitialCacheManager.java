// Loaded full-screen ads that were not shown, kept by placement id until they expire; a later request for the placement takes the ad instead of loading one.
package prinerel.sdk.base;

import prinerel.sdk.model.PrineRelItem;

import java.util.HashMap;

public class PrineRelInterstitialCacheManager {
	private static PrineRelInterstitialCacheManager INSTANCE;

	private final HashMap<String, PrineRelItem> CACHE = new HashMap<>();

	public static synchronized PrineRelInterstitialCacheManager getInstance() {
		if (INSTANCE == null)
			INSTANCE = new PrineRelInterstitialCacheManager();
		return INSTANCE;
	}

	public synchronized void addToCache(String placementId, PrineRelItem item) {
		CACHE.put(placementId, item);
	}

	// Takes the ad out of the cache; an expired one is dropped.
	public synchronized Object getFromCache(String placementId) {
		PrineRelItem item = CACHE.remove(placementId);
		if (item == null || item.EXPIRES_AT < System.currentTimeMillis())
			return null;
		return item;
	}
}
