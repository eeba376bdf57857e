/*
 * Parcelable holder for three longs: round, turn and score. The only constructor shown takes a
 * Parcel, so instances come from a parcel, with the fields set directly.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class RoundScore implements Parcelable {

    public long Round, Turn, Score;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.Round);
        dest.writeLong(this.Turn);
        dest.writeLong(this.Score);
    }

    public static final Creator<RoundScore> CREATOR = new Creator() {
        public RoundScore createFromParcel(Parcel in) {
            return new RoundScore(in);
        }
        public RoundScore[] newArray(int size) {
            return new RoundScore[size];
        }
    };

    /**
     * Reads Round, Turn, then Score, in the same order writeToParcel writes them.
     */
    public RoundScore(Parcel in) {
        this.Round = in.readLong();
        this.Turn = in.readLong();
        this.Score = in.readLong();
    }

}
