/*
 * Holds per-difficulty challenge counts (easy, medium, hard, pro) read from JSON. It also holds
 * one index per difficulty, which the JSON constructor does not set. Both kinds of value travel
 * through a parcel, so a lobby can be handed between Android components intact.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ChallengeLobby implements Parcelable {
    public int easyCount;
    public int mediumCount;
    public int hardCount;
    public int proCount;
    /**
     * The four index fields are filled only by other code or by the Parcel constructor, so a lobby
     * parsed from JSON has them all at 0.
     */
    public int proIndex;
    public int easyIndex;
    public int mediumIndex;
    public int hardIndex;

    public ChallengeLobby() {

    }

    public ChallengeLobby(JSONObject jsonObject) {
        try {
            easyCount = jsonObject.optInt("easy", 0);
            mediumCount = jsonObject.optInt("medium", 0);
            hardCount = jsonObject.optInt("hard", 0);
            proCount = jsonObject.optInt("pro", 0);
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
        dest.writeInt(this.easyCount);
        dest.writeInt(this.mediumCount);
        dest.writeInt(this.hardCount);
        dest.writeInt(this.proCount);
        // Indices are written hard, medium, easy, pro, unlike the counts. The Parcel constructor
        // reads them in that same order, and the two must stay in step.
        dest.writeInt(this.hardIndex);
        dest.writeInt(this.mediumIndex);
        dest.writeInt(this.easyIndex);
        dest.writeInt(this.proIndex);
    }

    public ChallengeLobby(Parcel source) {

        this.easyCount = source.readInt();
        this.mediumCount = source.readInt();
        this.hardCount = source.readInt();
        this.proCount = source.readInt();
        this.hardIndex = source.readInt();
        this.mediumIndex = source.readInt();
        this.easyIndex = source.readInt();
        this.proIndex = source.readInt();
    }

    public static final Creator<ChallengeLobby> CREATOR = new Creator<ChallengeLobby>() {
        @Override
        public ChallengeLobby createFromParcel(Parcel source) {
            return new ChallengeLobby(source);
        }

        @Override
        public ChallengeLobby[] newArray(int size) {
            return new ChallengeLobby[size];
        }
    };
}
