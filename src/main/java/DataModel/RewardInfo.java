/*
 * Parcelable triple of ints (Color, Length, OldLength) built from JSON or from a parcel. Each
 * absent key defaults to 0.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class RewardInfo implements Parcelable {

    public int Color, Length, OldLength;

    public RewardInfo(JSONObject json) {
        try {
            // Each key is read only if present. If getInt throws on a value that is not a number,
            // the fields after it keep their default of 0. For example, {"color":3} gives Color 3,
            // Length 0 and OldLength 0.
            Color = json.has("color") ? json.getInt("color") : 0;
            Length = json.has("length") ? json.getInt("length") : 0;
            OldLength = json.has("old_length") ? json.getInt("old_length") : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Reads the three ints in the order writeToParcel writes them.
     */
    public RewardInfo(Parcel in) {
        Color = in.readInt();
        Length = in.readInt();
        OldLength = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Color);
        dest.writeInt(Length);
        dest.writeInt(OldLength);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public RewardInfo createFromParcel(Parcel in) {
            return new RewardInfo(in);
        }

        @Override
        public RewardInfo[] newArray(int size) {
            return new RewardInfo[size];
        }
    };

}
