/*
 * Reads a booster type and amount from JSON, with an empty string or zero when a key is missing.
 */
package DataModel;

import org.json.JSONObject;

public class BoosterSoloEvent {
    public String boosterType;
    public int boosterAmount;

    public BoosterSoloEvent(JSONObject jsonObject) {
        boosterType = jsonObject.optString("booster_type");
        boosterAmount = jsonObject.optInt("amount");
    }
}
