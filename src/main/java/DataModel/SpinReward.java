/*
 * Parcelable reward made of a type string and a long value. It can be built directly, parsed from
 * JSON, or restored from a parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SpinReward implements Parcelable {

    public long Value;
    public String Type, Difficulty;

    public SpinReward(String type, long value) {
        this.Type = type;
        this.Value = value;
    }

    public SpinReward(JSONObject json) {
        try {
            // A missing "value" gives 0, and a missing "type" gives "spin".
            this.Value = json.optLong("value", 0);
            this.Type = json.optString("type", "spin");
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
        // Only Value and Type go into the parcel, so Difficulty is null after createFromParcel.
        dest.writeLong(this.Value);
        dest.writeString(this.Type);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SpinReward createFromParcel(Parcel in) {
            return new SpinReward(in);
        }

        @Override
        public SpinReward[] newArray(int size) {
            return new SpinReward[size];
        }
    };

    /**
     * Reads the long and then the string, matching writeToParcel.
     */
    public SpinReward(Parcel in) {
        this.Value = in.readLong();
        this.Type = in.readString();
    }


}
