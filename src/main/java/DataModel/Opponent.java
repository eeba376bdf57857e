/*
 * Holds a player's win and loss totals, balance, best scores, update time and an embedded
 * PlayerInfo from opponent_info. It is parsed from JSON and parcelled in a fixed order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class Opponent implements Parcelable {
    public String Id;
    public String Name;
    public long TotalWon;
    public long TotalLost;
    public long TotalGame;
    public long Balance;
    public PlayerInfo Opponent;
    public long BestMatchScore;
    public long BestPathLength;
    public long BestPathScore;
    public long UpdatedAt;

    public Opponent() {
    }

    public Opponent(JSONObject obj) {
        try {
            // Each numeric key defaults to 0 when missing. getLong throws JSONException on a
            // non-numeric value, which skips the rest, including TotalGame and Opponent.
            this.BestMatchScore = obj.has("best_match_score") ? obj.getLong("best_match_score") : 0;
            this.BestPathLength = obj.has("best_path_length") ? obj.getLong("best_path_length") : 0;
            this.BestPathScore = obj.has("best_path_score") ? obj.getLong("best_path_score") : 0;
            this.Balance = obj.has("balance") ? obj.getLong("balance") : 0;
            this.TotalWon = obj.has("total_won") ? obj.getLong("total_won") : 0;
            this.TotalLost = obj.has("total_lost") ? obj.getLong("total_lost") : 0;
            this.UpdatedAt = obj.has("updated_at") ? obj.getLong("updated_at") : 0;
            // TotalGame is derived, not read: total_won 12 and total_lost 5 give 17.
            this.TotalGame = this.TotalWon + this.TotalLost;
            // This constructor never sets Id and Name, so they stay null unless assigned later,
            // yet they are still parcelled.
            this.Opponent = obj.has("opponent_info") ? new PlayerInfo(obj.getJSONObject("opponent_info")) : null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public Opponent createFromParcel(Parcel in) {
            return new Opponent(in);
        }

        @Override
        public Opponent[] newArray(int size) {
            return new Opponent[size];
        }
    };

    public Opponent(Parcel in) {
        // Reads fields in the same order that writeToParcel writes them. TotalGame comes from the
        // parcel and is not recomputed.
        Id = in.readString();
        Name = in.readString();
        TotalWon = in.readLong();
        TotalLost = in.readLong();
        TotalGame = in.readLong();
        Balance = in.readLong();
        BestMatchScore = in.readLong();
        BestPathLength = in.readLong();
        BestPathScore = in.readLong();
        UpdatedAt = in.readLong();
        Opponent = in.readParcelable(getClass().getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.Id);
        parcel.writeString(this.Name);
        parcel.writeLong(this.TotalWon);
        parcel.writeLong(this.TotalLost);
        parcel.writeLong(this.TotalGame);
        parcel.writeLong(this.Balance);
        parcel.writeLong(this.BestMatchScore);
        parcel.writeLong(this.BestPathLength);
        parcel.writeLong(this.BestPathScore);
        parcel.writeLong(this.UpdatedAt);
        parcel.writeParcelable(this.Opponent, 1);
    }


}
