/*
 * Parcelable result of a spin: an optional SpinReward, a hand name, an array of slot values and a
 * rank. It is built empty, parsed from JSON, or restored from a parcel. The reward is nested with
 * writeParcelable, so a null reward round-trips as null.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SpinItem implements Parcelable {

    public SpinReward Reward;
    public String Hand;
    public int[] Slots;
    public int Rank;

    /**
     * Leaves Reward, Hand and Slots null and Rank 0.
     */
    public SpinItem() {

    }

    public SpinItem(JSONObject json) {
        try {
            if (json.has("reward")) {
                this.Reward = new SpinReward(json.getJSONObject("reward"));
            }
            // Hand falls back to "all_different" when the key is absent. Rank is not read from
            // JSON and stays 0.
            this.Hand = json.optString("hand", "all_different");
            // Slots stays null without a "slot" array. An entry that is not a number throws, and
            // the catch leaves Slots partly filled.
            if (json.has("slot")) {
                JSONArray array = json.getJSONArray("slot");
                this.Slots = new int[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    this.Slots[i] = array.getInt(i);
                }
            }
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
        // Order is reward, hand, slots, rank. writeIntArray and writeParcelable both accept null.
        dest.writeParcelable(Reward, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeString(Hand);
        dest.writeIntArray(Slots);
        dest.writeInt(Rank);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SpinItem createFromParcel(Parcel in) {
            return new SpinItem(in);
        }

        @Override
        public SpinItem[] newArray(int size) {
            return new SpinItem[size];
        }
    };

    public SpinItem(Parcel in) {
        // SpinReward's class loader resolves the nested reward class.
        Reward = in.readParcelable(SpinReward.class.getClassLoader());
        Hand = in.readString();
        Slots = in.createIntArray();
        Rank = in.readInt();
    }

}
