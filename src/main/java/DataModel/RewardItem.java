/*
 * Parcelable reward record with an amount, old and new scores, a type string and an optional
 * nested RewardInfo. It can be built from JSON or restored from a parcel. The nested object is
 * written with writeParcelable, so it can be null on both sides.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RewardItem implements Parcelable {

    public int Reward, Score, OldScore;
    public RewardInfo RewardInfo;
    public String Type;

    public RewardItem(JSONObject json) {
        try {
            Reward = json.has("amount") ? json.getInt("amount") : 0;
            OldScore = json.has("old_score") ? json.getInt("old_score") : 0;
            Score = json.has("score") ? json.getInt("score") : 0;
            // The nested RewardInfo is built only when "reward_info" exists; otherwise the field
            // is null.
            RewardInfo = json.has("reward_info") ? new RewardInfo(json.getJSONObject("reward_info")) : null;
            // Type is filled from the "difficulty" key and becomes an empty string when that key
            // is absent.
            Type = json.has("difficulty") ? json.getString("difficulty") : "";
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
        // Writes Reward, OldScore, Score, RewardInfo, Type. This order differs from the field
        // declarations and must match the Parcel constructor exactly.
        dest.writeInt(Reward);
        dest.writeInt(OldScore);
        dest.writeInt(Score);
        dest.writeParcelable(RewardInfo, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(Type);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public RewardItem createFromParcel(Parcel in) {
            return new RewardItem(in);
        }

        @Override
        public RewardItem[] newArray(int size) {
            return new RewardItem[size];
        }
    };

    public RewardItem(Parcel in) {
        Reward = in.readInt();
        OldScore = in.readInt();
        Score = in.readInt();
        // Uses RewardItem's class loader to resolve the nested RewardInfo class, which sits in the
        // same package.
        RewardInfo = in.readParcelable(RewardItem.class.getClassLoader());
        Type = in.readString();
    }

}
