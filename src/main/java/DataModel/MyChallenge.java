/*
 * Pairs a Challenge with its ChallengeRun and parcels the two as one value.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MyChallenge implements Parcelable {
    public Challenge Challenge;
    public ChallengeRun ChallengeRun;

    public MyChallenge(
            Challenge challenge,
            ChallengeRun challengeRun) {
        this.Challenge = challenge;
        this.ChallengeRun = challengeRun;
    }

    public MyChallenge(JSONObject obj) {
        try {
            // Both parts are built from the same JSON object. If the first constructor throws,
            // ChallengeRun is never set and stays null.
            this.Challenge = new Challenge(obj);
            this.ChallengeRun = new ChallengeRun(obj);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Challenge is written first, then ChallengeRun, and the Parcel constructor reads them in
        // that order. A null part reads back as null.
        parcel.writeParcelable(Challenge,1);
        parcel.writeParcelable(ChallengeRun,1);
    }

    public MyChallenge(Parcel in) {
        Challenge = in.readParcelable(getClass().getClassLoader());
        ChallengeRun = in.readParcelable(getClass().getClassLoader());
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public MyChallenge createFromParcel(Parcel in) {
            return new MyChallenge(in);
        }

        @Override
        public MyChallenge[] newArray(int size) {
            return new MyChallenge[size];
        }
    };

}
