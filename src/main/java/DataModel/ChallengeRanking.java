/*
 * Pairs a challenge with its ranked runs, both parsed from one JSON object, and can rebuild the
 * same pair from a parcel. The challenge is written as a single parcelable and the runs as a
 * parcelable array, in that order, and the Parcel constructor reads them back the same way.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChallengeRanking implements Parcelable {
    public Challenge Challenge;
    public ChallengeRun[] ChallangeRuns;

    public ChallengeRanking() {

    }

    public ChallengeRanking(JSONObject jsonObject) {
        try {
            // A missing "challenge" key leaves Challenge null. If the key holds a non-object,
            // getJSONObject throws and the catch skips parsing the ranking as well.
            Challenge = jsonObject.has("challenge") ? new Challenge(jsonObject.getJSONObject("challenge")) : null;
            JSONArray rErray = jsonObject.optJSONArray("ranking");
            // ChallangeRuns keeps the order of the "ranking" array and stays null when that array
            // is missing or empty.
            if (rErray != null && rErray.length() > 0) {
                ChallangeRuns = new ChallengeRun[rErray.length()];
                for (int i = 0; i < rErray.length(); i++) {
                    ChallangeRuns[i] = new ChallengeRun(rErray.getJSONObject(i));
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
        dest.writeParcelable(this.Challenge, 1);
        dest.writeParcelableArray(this.ChallangeRuns, 1);
    }

    public ChallengeRanking(Parcel source) {
        this.Challenge = source.readParcelable(getClass().getClassLoader());
        Parcelable[] runs = source.readParcelableArray(ChallengeRun.class.getClassLoader());
        this.ChallangeRuns = runs == null ? null : java.util.Arrays.copyOf(runs, runs.length, ChallengeRun[].class);
    }

    public static final Creator<ChallengeRanking> CREATOR = new Creator<ChallengeRanking>() {
        @Override
        public ChallengeRanking createFromParcel(Parcel source) {
            return new ChallengeRanking(source);
        }
        @Override
        public ChallengeRanking[] newArray(int size) {
            return new ChallengeRanking[size];
        }
    };
}
