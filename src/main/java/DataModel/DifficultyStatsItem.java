/*
 * Holds won, lost and game counts plus a score for one difficulty. Its only constructor reads
 * these from a Parcel, in the same order writeToParcel writes them.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class DifficultyStatsItem implements Parcelable{

    public String Difficulty;
    public int WonCount;
    public int LostCount;
    public int GameCount;
    public long Score;


    @Override
    public int describeContents()
    {
        return 0;
    }

    public DifficultyStatsItem(Parcel in) {
        Difficulty = in.readString();
        WonCount = in.readInt();
        LostCount = in.readInt();
        // GameCount is stored and restored as its own value, not derived from WonCount and
        // LostCount.
        GameCount = in.readInt();
        Score = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(Difficulty);
        dest.writeInt(WonCount);
        dest.writeInt(LostCount);
        dest.writeInt(GameCount);
        // Score is the one long among the fields, so it is written and read with the long methods.
        dest.writeLong(Score);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DifficultyStatsItem createFromParcel(Parcel in) {
            return new DifficultyStatsItem(in);
        }

        public DifficultyStatsItem[] newArray(int size) {
            return new DifficultyStatsItem[size];
        }
    };
}
