/*
 * Holds per-type play statistics parsed from JSON, or an empty record built from a type and sub
 * type: total games, wins, losses, best score and a difficulty id. Losses are derived as total
 * minus wins. The difficulty id comes from MSHelper.getDifficultyId applied to the sub type.
 * toJSONObject writes part of the record back, and the Parcelable methods copy every field in one
 * fixed order that writeToParcel and the Parcel constructor must share.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import wordsearch.MSHelper;

public class CategoryStatsItem implements Parcelable {
    public String Type;
    public String SubType;
    public int WonCount;
    public int TotalCount;
    public long BestScore;
    public int LostCount;
    public int DifficultyId;

    /**
     * Leaves every count, BestScore and DifficultyId at zero, for callers that fill them in later.
     */
    public CategoryStatsItem(String type, String subType) {
        SubType = subType;
        Type = type;
    }

    public CategoryStatsItem(JSONObject jsonObject) {
        try {
            Type = jsonObject.optString("type");
            SubType = jsonObject.optString("sub_type");
            TotalCount = jsonObject.optInt("total_count");
            WonCount = jsonObject.optInt("won_count");
            BestScore = jsonObject.optLong("best_score");
            // Derived rather than read: a total of 10 and 7 won give 3 lost, and a won count above
            // the total would give a negative value.
            LostCount = TotalCount - WonCount;
            DifficultyId = MSHelper.getDifficultyId(SubType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONObject toJSONObject() {
        // Only best score, sub type, total count and type are written; if a put throws, an empty
        // object is returned instead of null.
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("best_score", BestScore);
            jsonObject.put("sub_type", SubType);
            jsonObject.put("total_count", TotalCount);
            jsonObject.put("type", Type);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }
        return jsonObject;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(this.Type);
        dest.writeString(this.SubType);
        dest.writeInt(this.WonCount);
        dest.writeInt(this.TotalCount);
        dest.writeLong(this.BestScore);
        dest.writeInt(this.LostCount);
        dest.writeInt(this.DifficultyId);
    }

    public CategoryStatsItem(Parcel source) {

        this.Type = source.readString();
        this.SubType = source.readString();
        this.WonCount = source.readInt();
        this.TotalCount = source.readInt();
        this.BestScore = source.readLong();
        this.LostCount = source.readInt();
        this.DifficultyId = source.readInt();
    }

    public static final Parcelable.Creator<CategoryStatsItem> CREATOR = new Parcelable.Creator<CategoryStatsItem>() {
        @Override
        public CategoryStatsItem createFromParcel(Parcel source) {
            return new CategoryStatsItem(source);
        }

        @Override
        public CategoryStatsItem[] newArray(int size) {
            return new CategoryStatsItem[size];
        }
    };
}
