/*
 * Holds the two players' head-to-head scores, read from JSON with missing keys as 0, and sent
 * through a Parcel as two ints in P1Score, P2Score order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PlayerHeadToHeadInfo implements Parcelable {
    public int P1Score;
    public int P2Score;

    /**
     * A present value that is not an int is caught, leaving that score and any after it at 0.
     */
    public PlayerHeadToHeadInfo(JSONObject jsonObject){
        try {
            P1Score = jsonObject.has("p1_score") ? jsonObject.getInt("p1_score") : 0;
            P2Score = jsonObject.has("p2_score") ? jsonObject.getInt("p2_score") : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(P1Score);
        dest.writeInt(P2Score);
    }
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public PlayerHeadToHeadInfo createFromParcel(Parcel in) {
            return new PlayerHeadToHeadInfo(in);
        }

        public PlayerHeadToHeadInfo[] newArray(int size) {
            return new PlayerHeadToHeadInfo[size];
        }
    };

    public PlayerHeadToHeadInfo(Parcel in){
        P1Score = in.readInt();
        P2Score = in.readInt();
    }
}
