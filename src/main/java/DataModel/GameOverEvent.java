/*
 * Collects everything reported when a match ends: the match header, the event data, each player's
 * game info, head-to-head info, an optional reward and a banner code. It is parsed from one JSON
 * object where each part is optional, and it can be passed through a Parcel in a fixed order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GameOverEvent implements Parcelable {

    public MatchHeader Match;
    public MatchPlayEventData EventData;
    public PlayerGameInfo P1GameInfo;
    public PlayerGameInfo P2GameInfo;
    public PlayerHeadToHeadInfo HeadToHead;
    public RewardItem Reward;
    public String BannerCode;

    public GameOverEvent() {
    }

    public GameOverEvent(JSONObject json) {
        try {
            // Each nested part is built only when its key is present. Otherwise it is left null.
            Match = json.has("match") ? new MatchHeader(json.getJSONObject("match")) : null;
            if (json.has("data")) {
                // "data" may hold a non-object value. Only a JSON object is parsed, and anything
                // else leaves EventData null.
                Object objData = json.get("data");
                if (objData instanceof JSONObject)
                    EventData = new MatchPlayEventData((JSONObject) objData);
            }
            P1GameInfo = json.has("p1_game_info") ? new PlayerGameInfo(json.getJSONObject("p1_game_info")) : null;
            P2GameInfo = json.has("p2_game_info") ? new PlayerGameInfo(json.getJSONObject("p2_game_info")) : null;
            HeadToHead = json.has("head_to_head_info") ? new PlayerHeadToHeadInfo(json.getJSONObject("head_to_head_info")) : null;
            Reward = json.has("reward") ? new RewardItem(json.getJSONObject("reward")) : null;
            // A missing key and the literal text "undefined" both give "". For example,
            // "undefined" becomes "" and "X1" stays "X1".
            BannerCode = json.optString("banner_code", "undefined").equals("undefined") ? "" : json.optString("banner_code");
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
        // BannerCode is written between HeadToHead and Reward. The Parcel constructor must read it
        // at the same position.
        dest.writeParcelable(Match, 1);
        dest.writeParcelable(EventData, 1);
        dest.writeParcelable(P1GameInfo, 1);
        dest.writeParcelable(P2GameInfo, 1);
        dest.writeParcelable(HeadToHead, 1);
        dest.writeString(BannerCode);
        dest.writeParcelable(Reward, 1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GameOverEvent createFromParcel(Parcel in) {
            return new GameOverEvent(in);
        }

        public GameOverEvent[] newArray(int size) {
            return new GameOverEvent[size];
        }
    };

    public GameOverEvent(Parcel in) {
        // Each nested Parcelable is read with GameOverEvent's class loader, in the write order.
        Match = in.readParcelable(getClass().getClassLoader());
        EventData = in.readParcelable(getClass().getClassLoader());
        P1GameInfo = in.readParcelable(getClass().getClassLoader());
        P2GameInfo = in.readParcelable(getClass().getClassLoader());
        HeadToHead = in.readParcelable(getClass().getClassLoader());
        BannerCode = in.readString();
        Reward = in.readParcelable(getClass().getClassLoader());
    }
}
