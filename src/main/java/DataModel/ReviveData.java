/*
 * Parcelable holder for a match id and four counters: booster cost, gems, lives and turn. The JSON
 * constructor reads the counters from a nested "data" object and the match id from the outer
 * object. The parcel order puts MatchId first and must match in both directions.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ReviveData implements Parcelable {

    public int BoosterCost, Gem, Lives, Turn;
    public String MatchId;

    public ReviveData(JSONObject obj) {
        try {
            // getJSONObject throws when "data" is absent. The catch then leaves every int at 0,
            // and MatchId stays null because it is read only after the nested fields. Missing keys
            // inside "data" become 0 through optInt.
            JSONObject dataObj = obj.getJSONObject("data");
            BoosterCost = dataObj.optInt("booster_cost");
            Gem = dataObj.optInt("gem");
            Lives = dataObj.optInt("lives");
            Turn = dataObj.optInt("turn");
            MatchId = obj.optString("match_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The match id is written before the four ints; the Parcel constructor reads in this same
        // order.
        dest.writeString(MatchId);
        dest.writeInt(BoosterCost);
        dest.writeInt(Gem);
        dest.writeInt(Lives);
        dest.writeInt(Turn);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ReviveData createFromParcel(Parcel in) {
            return new ReviveData(in);
        }

        @Override
        public ReviveData[] newArray(int size) {
            return new ReviveData[size];
        }
    };

    public ReviveData(Parcel in) {
        MatchId = in.readString();
        BoosterCost = in.readInt();
        Gem = in.readInt();
        Lives = in.readInt();
        Turn = in.readInt();
    }
}
