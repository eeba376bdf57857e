// A loaded ad kept for later: the network's ad objects, the listener of the request that loaded it, and when it expires.
package prinerel.sdk.model;

import prinerel.sdk.listener.PrineRelInterstitialEventListener;

public class PrineRelItem {
	public PrineRelInterstitialEventListener OLD_EVENT_LISTENER;
	public long EXPIRES_AT;
	private final Object[] AD;

	public PrineRelItem(Object[] ad, PrineRelInterstitialEventListener eventListener, long expiresAt) {
		AD = ad;
		OLD_EVENT_LISTENER = eventListener;
		EXPIRES_AT = expiresAt;
	}

	public Object[] getAd() {
		return AD;
	}
}
