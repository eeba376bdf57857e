/*
 * Parses an ad zone response into the zone's settings and an ordered list of network placements.
 * Zone fields fall back to their defaults when absent. The placements of each data block are drawn
 * by weight without replacement: each pick tags its JSON entry "DELETED" and subtracts its weight.
 * When checkRandomizerBypass returns false, the draw index is -1, so the first remaining placement
 * always wins and the declared order is kept.
 */
package prinerel.sdk.model;

import prinerel.sdk.base.PrineRelUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PrineRelBannerResponse {
    public int Result;
    public int RefreshInterval;
    public String ZoneId;
    public String ZoneType;
    public int ZoneNffcTime;
    public int ZoneRequestTimeout;
    public int ZoneFcapDaily;
    public int ZoneFcapHourly;
    public int ZoneImpressionInterval;
    public String ZoneSize;
    public int ZoneRandomizerBypassInterval;
    public int ZoneRandomizerBypassCount;
    public ArrayList<PrineRelBannerResponseItem> NETWORK;

    private boolean randomize;

    public PrineRelBannerResponse(JSONObject response) throws Exception {
        try {
            Result = response.optInt("Result", -1);
            JSONObject zoneObject = response.optJSONObject("Zone");
            if (zoneObject != null) {
                ZoneId = zoneObject.optString("Id");
                ZoneType = zoneObject.optString("Type");
                ZoneNffcTime = zoneObject.optInt("NFFcapTime", 1);
                ZoneFcapDaily = zoneObject.optInt("FcapD", -1);
                ZoneFcapHourly = zoneObject.optInt("FcapH", -1);
                ZoneImpressionInterval = zoneObject.optInt("ImpInt", -1);
                ZoneRandomizerBypassCount = zoneObject.optInt("RBC", 0);
                ZoneRandomizerBypassInterval = zoneObject.optInt("RBI", 0);
                ZoneSize = zoneObject.optString("Size", "");
                ZoneRequestTimeout = zoneObject.optInt("ReqTimeout", 0);

                // small values are given in seconds
                if (ZoneRequestTimeout < 10) {
                    // A timeout below 10 is scaled by 1000, so 5 becomes 5000, while 10 or more is
                    // left as it is.
                    ZoneRequestTimeout = ZoneRequestTimeout * 1000;
                }

                RefreshInterval = zoneObject.optInt("RefInt", 0);
            }

            randomize = PrineRelUtil.checkRandomizerBypass(this);

            NETWORK = new ArrayList<>();

            JSONArray data = response.optJSONArray("Data");
            if (data != null) {
                for (int i = 0; i < data.length(); i++) {
                    JSONObject zone = data.getJSONObject(i);
                    if (zone != null) {
                        JSONArray placements = zone.optJSONArray("Placements");
                        if (placements != null) {
                            int totalWeight = zone.optInt("TotalWeight");

                            // There is one draw per placement; a draw that returns null adds
                            // nothing and leaves the total unchanged.
                            for (int k = 0; k < placements.length(); k++) {
                                PrineRelBannerResponseItem item = getRandomItem(placements, totalWeight);
                                if (item != null) {
                                    NETWORK.add(item);
                                    totalWeight = totalWeight - item.Weight;
                                }
                            }
                        }
                    }
                }
            }
        } catch (Exception ex) {
            throw ex;
        }
    }

    /**
     * Walks the placements that are not deleted, adding up their weights, and returns the first
     * one whose running total exceeds the index. For example, with weights 2, 3 and 5 and an index
     * of 4, the totals reach 2 and then 5, so the second placement is picked. The zone id and
     * NFFcapTime are written into each entry visited before it is parsed.
     */
    private PrineRelBannerResponseItem getRandomItem(JSONArray placements, int totalWeight) throws Exception {
        int index = 0;
        if (randomize) {
            index = PrineRelUtil.getRandom(totalWeight);
        } else {
            index = -1;
        }

        int totalValue = 0;
        for (int k = 0; k < placements.length(); k++) {

            if (placements.getJSONObject(k).has("DELETED"))
                continue;

            placements.getJSONObject(k).put("ZoneID", ZoneId);
            placements.getJSONObject(k).put("NFFcapTime", ZoneNffcTime);

            PrineRelBannerResponseItem item = new PrineRelBannerResponseItem(placements.getJSONObject(k));

            totalValue = totalValue + item.Weight;

            if (index < totalValue) {
                placements.getJSONObject(k).put("DELETED", "1");
                return item;
            }
        }

        // Reached when every placement has been deleted or the running total never exceeds the
        // index.
        return null;
    }
}
