/*
 * Base callback for interstitial loads that carries an id and a creation time; by default it
 * ignores failures and accepts every loaded item.
 */
package prinerel.sdk.listener;

import prinerel.sdk.model.PrineRelItem;

public abstract class PrineRelInterstitialManagerListener {
	public long CREATE_TIME = System.currentTimeMillis();
	public int ID;
	
	public PrineRelInterstitialManagerListener(int id)
	{
		ID = id;
	}
	
	public void onAdFailed()
	{
		
	}
	
	public boolean onAdLoad(String networkName, PrineRelItem item)
	{
		return true;
	}
}
