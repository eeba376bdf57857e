/*
 * Parcelable record of two best values, minimum moves and longest path, each with a flag marking
 * whether it changed. It is created empty or restored from a parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class Solo64HighScore implements Parcelable {

    /**
     * Both values start at -1 rather than 0, and a parcel round trip keeps whatever value is set.
     */
    public int MinimumMove = -1, LongestPath = -1;
    public boolean MinimumMoveChanged, LongestPathChanged;

    public Solo64HighScore() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(MinimumMove);
        dest.writeInt(LongestPath);
        // Flags are written as int 1 or 0; the reader treats only 1 as true.
        dest.writeInt(MinimumMoveChanged ? 1 : 0);
        dest.writeInt(LongestPathChanged ? 1 : 0);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Solo64HighScore createFromParcel(Parcel in) {
            return new Solo64HighScore(in);
        }

        @Override
        public Solo64HighScore[] newArray(int size) {
            return new Solo64HighScore[size];
        }
    };

    /**
     * Reads in the same order as writeToParcel: two values, then two flags.
     */
    public Solo64HighScore(Parcel in) {
        MinimumMove = in.readInt();
        LongestPath = in.readInt();
        MinimumMoveChanged = in.readInt() == 1;
        LongestPathChanged = in.readInt() == 1;
    }
}
