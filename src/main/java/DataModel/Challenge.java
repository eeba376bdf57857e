/*
 * Models one challenge record from JSON, using defaults for missing keys, and passes it through
 * Android parcels. IsEnded is derived from the status string when parsed and carried as an int in
 * the parcel. The no-argument constructor leaves every field unset for code that fills them in by
 * hand.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Challenge implements Parcelable {
    public String Id;
    public int CategoryId;
    public int AverageXp;
    public long BestScore;
    public String GameStatus;
    public String RoomType;
    public int runnerCount;
    public boolean IsEnded;
    public int SubCategoryId;
    public String Language;
    /**
     * Read with optLong, so a missing or non-numeric value gives 0.
     */
    public long EndsAt;

    public Challenge() {

    }

    public Challenge(JSONObject jsonObject) {
        try {
            AverageXp = jsonObject.optInt("avg_xp");
            BestScore = jsonObject.optLong("best_score", 0);
            CategoryId = jsonObject.optInt("category_id");
            // Id, RoomType and GameStatus fall back to an empty string when their keys are absent,
            // so the status comparison below has a non-null string to work on.
            Id = jsonObject.optString("id", "");
            RoomType = jsonObject.optString("room_type", "");
            runnerCount = jsonObject.optInt("runner_count", 0);
            GameStatus = jsonObject.optString("status", "");
            SubCategoryId = jsonObject.optInt("sub_category_id");
            Language = jsonObject.optString("language");
            EndsAt = jsonObject.optLong("ends_at");
            // The match is exact and case-sensitive: only the status "ended" sets IsEnded, and any
            // other value, including an empty status, leaves it false.
            IsEnded = GameStatus.equals("ended");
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
        dest.writeString(this.Id);
        dest.writeLong(this.BestScore);
        dest.writeString(this.RoomType);
        dest.writeString(this.GameStatus);
        dest.writeInt(this.runnerCount);
        dest.writeInt(this.IsEnded ? 1 : 0);
        dest.writeInt(this.AverageXp);
        dest.writeInt(this.CategoryId);
        dest.writeInt(this.SubCategoryId);
        dest.writeString(this.Language);
        dest.writeLong(this.EndsAt);
    }

    public Challenge(Parcel source) {
        this.Id = source.readString();
        this.BestScore = source.readLong();
        this.RoomType = source.readString();
        this.GameStatus = source.readString();
        this.runnerCount = source.readInt();
        this.IsEnded = source.readInt() == 1;
        this.AverageXp = source.readInt();
        this.CategoryId = source.readInt();
        this.SubCategoryId = source.readInt();
        this.Language = source.readString();
        this.EndsAt = source.readLong();
    }

    public static final Creator<Challenge> CREATOR = new Creator<Challenge>() {
        @Override
        public Challenge createFromParcel(Parcel source) {
            return new Challenge(source);
        }

        @Override
        public Challenge[] newArray(int size) {
            return new Challenge[size];
        }
    };
}
