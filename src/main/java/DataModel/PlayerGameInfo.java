/*
 * Holds one player's game statistics: balance, match counts, win and loss totals, path scores and
 * experience. Values come either from a JSON object, where every missing key becomes 0, or from a
 * Parcel written by writeToParcel in the same field order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class PlayerGameInfo implements Parcelable {
    public long Balance;
    public long ActiveMatchCount;
    public long MaxVariant;
    public long TotalWon;
    public long TotalLoss;
    public long MatchPathScore;
    public long MatchPathLength;
    public long BestPathScore;
    public long BestPathLength;
    public long Experience;
    public long Delta_Experience;

    /**
     * Leaves every counter at 0.
     */
    public PlayerGameInfo(){

    }
    /**
     * Catches any exception, so a malformed value stops parsing at that key and the remaining
     * fields stay 0. The has-then-getLong pattern throws on a present non-numeric value, unlike
     * optLong.
     */
    public PlayerGameInfo(JSONObject jsonObject){
        try {
            Balance = jsonObject.has("balance") ? jsonObject.getLong("balance") : 0;
            ActiveMatchCount = jsonObject.has("active_match_count") ? jsonObject.getLong("active_match_count") : 0;
            MaxVariant = jsonObject.has("max_variant") ? jsonObject.getLong("max_variant") : 0;
            TotalWon = jsonObject.has("total_won") ? jsonObject.getLong("total_won") : 0;
            // TotalLoss is read from the key total_lost.
            TotalLoss = jsonObject.has("total_lost") ? jsonObject.getLong("total_lost") : 0;
            MatchPathScore = jsonObject.has("match_path_score") ? jsonObject.getLong("match_path_score") : 0;
            MatchPathLength = jsonObject.has("match_path_length") ? jsonObject.getLong("match_path_length") : 0;
            BestPathScore = jsonObject.has("best_path_score") ? jsonObject.getLong("best_path_score") : 0;
            BestPathLength = jsonObject.has("best_path_length") ? jsonObject.getLong("best_path_length") : 0;
            // Experience comes from xp and Delta_Experience from delta_xp.
            Experience = jsonObject.has("xp") ? jsonObject.getLong("xp") : 0;
            Delta_Experience = jsonObject.has("delta_xp") ? jsonObject.getLong("delta_xp") : 0;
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
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Balance);
        dest.writeLong(ActiveMatchCount);
        dest.writeLong(MaxVariant);
        dest.writeLong(TotalWon);
        dest.writeLong(TotalLoss);
        dest.writeLong(MatchPathScore);
        dest.writeLong(MatchPathLength);
        dest.writeLong(BestPathScore);
        dest.writeLong(BestPathLength);
        dest.writeLong(Experience);
        dest.writeLong(Delta_Experience);
    }
    /**
     * Android finds this CREATOR by reflection to rebuild instances from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public PlayerGameInfo createFromParcel(Parcel in) {
            return new PlayerGameInfo(in);
        }

        public PlayerGameInfo[] newArray(int size) {
            return new PlayerGameInfo[size];
        }
    };

    public PlayerGameInfo(Parcel in){
        Balance=in.readLong();
        ActiveMatchCount = in.readLong();
        MaxVariant = in.readLong();
        TotalWon = in.readLong();
        TotalLoss = in.readLong();
        MatchPathScore = in.readLong();
        MatchPathLength = in.readLong();
        BestPathScore = in.readLong();
        BestPathLength = in.readLong();
        Experience = in.readLong();
        Delta_Experience = in.readLong();
    }
}
