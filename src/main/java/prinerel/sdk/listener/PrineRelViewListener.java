// The PrineRel SDK's native-view listener: networkName "NO_NETWORK" means nothing filled.
package prinerel.sdk.listener;

public interface PrineRelViewListener {
	void onLoad(String networkName, int position);
}
