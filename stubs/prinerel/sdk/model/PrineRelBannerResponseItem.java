// Stands in for the PrineRel SDK's waterfall placement: only the weight PrineRelBannerResponse orders by.
package prinerel.sdk.model;

import org.json.JSONObject;

public class PrineRelBannerResponseItem {
	public int Weight;

	public PrineRelBannerResponseItem(JSONObject item) {
		Weight = item.optInt("Weight");
	}
}
