/*
 * Holds the id of a match or challenge together with the move data parsed from a JSON event, and
 * parcels both.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class NextMoveEvent implements Parcelable {
    public String MatchId;
    public MatchPlayEventData EventData;

    public NextMoveEvent(){}

    public NextMoveEvent(JSONObject obj){
        try{
            // match_id wins when present. Otherwise optString gives challenge_id, or an empty
            // string if neither key exists.
            this.MatchId = obj.has("match_id") ?  obj.getString("match_id")  : obj.optString("challenge_id");
            // getJSONObject throws when "data" is missing, which leaves EventData null while
            // MatchId is already set.
            this.EventData = new MatchPlayEventData(obj.getJSONObject("data"));

        }
        catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(MatchId);
        parcel.writeParcelable(EventData,1);
    }

    public NextMoveEvent(Parcel in) {
       this.MatchId = in.readString();
       this.EventData = in.readParcelable(MatchPlayEventData.class.getClassLoader());
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public NextMoveEvent createFromParcel(Parcel in) {
            return new NextMoveEvent(in);
        }

        @Override
        public NextMoveEvent[] newArray(int size) {
            return new NextMoveEvent[size];
        }
    };

}
