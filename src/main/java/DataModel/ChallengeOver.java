/*
 * Carries the result of a finished challenge: its id, the XP change, and the winning runs parsed
 * from a JSON array. The winners are stored as ChallengeRun objects and written as a parcelable
 * array, so the whole result can cross Android components.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class ChallengeOver implements Parcelable {
    public String ChallengeId;
    public Long DeltaXP;
    public ChallengeRun[] Winners;

    public ChallengeOver(JSONObject jsonObject) {
        try {
            ChallengeId = jsonObject.optString("challenge_id");
            // A missing delta_xp makes optString return the "undefined" fallback, which gives 0.
            // Otherwise optLong parses the value: 25 or "25" gives 25, and a non-numeric string
            // gives 0.
            DeltaXP = !jsonObject.optString("delta_xp", "undefined").equals("undefined")
                      ? jsonObject.optLong("delta_xp", 0) : 0;
            JSONArray array = jsonObject.optJSONArray("winners");
            // Winners stays null when the array is missing or empty; it is never an empty array.
            if (array != null && array.length() > 0) {
                Winners = new ChallengeRun[array.length()];
                for (int i = 0; i < array.length(); i++) {
                    Winners[i] = new ChallengeRun(array.getJSONObject(i));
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
        dest.writeString(this.ChallengeId);
        dest.writeLong(this.DeltaXP);
        dest.writeParcelableArray(this.Winners, 1);
    }

    public ChallengeOver(Parcel source) {

        this.ChallengeId = source.readString();
        this.DeltaXP = source.readLong();
        Parcelable[] winners = source.readParcelableArray(ChallengeRun.class.getClassLoader());
        // readParcelableArray returns Parcelable[], so the elements are copied into a new
        // ChallengeRun[] rather than cast; a null array written earlier comes back as null.
        this.Winners = winners == null ? null : Arrays.copyOf(winners, winners.length, ChallengeRun[].class);
    }

    public static final Creator<ChallengeOver> CREATOR = new Creator<ChallengeOver>() {
        @Override
        public ChallengeOver createFromParcel(Parcel source) {
            return new ChallengeOver(source);
        }
        @Override
        public ChallengeOver[] newArray(int size) {
            return new ChallengeOver[size];
        }
    };
}
