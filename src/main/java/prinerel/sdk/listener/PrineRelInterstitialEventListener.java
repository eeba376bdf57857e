// What PrineRelInterstitialManager reports of one waterfall entry: loaded (with the network's ad objects), failed, clicked, dismissed, completed, shown, rewarded.
package prinerel.sdk.listener;

import prinerel.sdk.model.PrineRelBannerResponseItem;

public interface PrineRelInterstitialEventListener {
	void onLoad(Object ad, Object ad2, PrineRelBannerResponseItem item, long expiresAt);

	void onFail(PrineRelBannerResponseItem item);

	void onClick(PrineRelBannerResponseItem item);

	void onDismiss(PrineRelBannerResponseItem item);

	void onComplete(PrineRelBannerResponseItem item);

	void onShown(PrineRelBannerResponseItem item);

	void onReward(PrineRelBannerResponseItem item, int amount);
}
