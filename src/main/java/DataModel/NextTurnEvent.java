/*
 * Parses a turn event from JSON into a match header, move data, reward, banner code and challenge
 * run, and parcels them in a fixed order. Each object field is left null when its key is missing.
 * A JSONException stops parsing, and the later fields stay unset.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class NextTurnEvent implements Parcelable {
    public MatchHeader Match;
    public MatchPlayEventData EventData;
    public RewardItem Reward;
    public String BannerCode;
    public ChallengeRun ChallengeRunner;

    public NextTurnEvent(){};
    public NextTurnEvent(JSONObject obj){
        try{
            this.Match = obj.has("match") ? new MatchHeader(obj.getJSONObject("match")) : null;
            this.EventData = obj.has("data") ? new MatchPlayEventData(obj.getJSONObject("data")) : null;
            // With "undefined" as the sentinel from optString, BannerCode becomes the empty
            // string, not null, when the key is absent.
            this.BannerCode = obj.optString("banner_code","undefined").equals("undefined") ? "" : obj.optString("banner_code");
            this.Reward = obj.has("reward") ? new RewardItem(obj.getJSONObject("reward")) : null;
            // A challenge_id replaces any Match parsed above with a bare MatchHeader that carries
            // only that id, so challenge events still expose an id through Match.Id.
            if(obj.has("challenge_id")) {
                this.Match = new MatchHeader();
                this.Match.Id = obj.optString("challenge_id");
            }
            if(obj.has("challenge_run")) {
                this.ChallengeRunner = new ChallengeRun(obj.getJSONObject("challenge_run"));
            }
        }
        catch(Exception ex){
            ex.printStackTrace();
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // The field order here must match the Parcel constructor below. Null parcelables read back
        // as null.
        parcel.writeParcelable(Match,1);
        parcel.writeParcelable(EventData,1);
        parcel.writeParcelable(Reward,1);
        parcel.writeString(BannerCode);
        parcel.writeParcelable(ChallengeRunner,1);
    }

    public NextTurnEvent(Parcel in) {
        Match = in.readParcelable(MatchHeader.class.getClassLoader());
        EventData = in.readParcelable(MatchPlayEventData.class.getClassLoader());
        Reward = in.readParcelable(RewardItem.class.getClassLoader());
        BannerCode = in.readString();
        ChallengeRunner = in.readParcelable(ChallengeRun.class.getClassLoader());
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public NextTurnEvent createFromParcel(Parcel in) {
            return new NextTurnEvent(in);
        }

        @Override
        public NextTurnEvent[] newArray(int size) {
            return new NextTurnEvent[size];
        }
    };


}
