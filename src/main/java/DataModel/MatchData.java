/*
 * A MatchHeader that can be built from JSON or a Parcel; CREATOR lets Android rebuild it from a
 * Parcel, and the empty constructor sets P2EndsAt to 0.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class MatchData extends MatchHeader {

    public MatchData() {
        P2EndsAt = 0L;
    }

    public MatchData(JSONObject json) {
        super(json);
    }

    public MatchData(Parcel parcel) {
        super(parcel);
    }

    public static final Parcelable.Creator<MatchData> CREATOR = new Parcelable.Creator<MatchData>() {
        @Override
        public MatchData createFromParcel(Parcel parcel) {
            return new MatchData(parcel);
        }

        @Override
        public MatchData[] newArray(int i) {
            return new MatchData[i];
        }
    };
}
