// One placement of a zone's waterfall: the network, the ad type (banner, video, native, native_install, offerwall), the network's ad space id and its weight.
package prinerel.sdk.model;

import org.json.JSONObject;

public class PrineRelBannerResponseItem {
	public int Weight;
	public String Network;
	public String Type;
	public String AdSpaceId;
	public String PlacementId;
	public String ZoneId;
	public int NffcTime;

	public PrineRelBannerResponseItem(JSONObject item) throws Exception {
		Weight = item.optInt("Weight");
		Network = item.getString("Network");
		Type = item.getString("Type");
		AdSpaceId = item.optString("AdSpaceId");
		PlacementId = item.optString("PlacementId");
		ZoneId = item.optString("ZoneID");
		NffcTime = item.optInt("NFFcapTime", 1);
	}
}
