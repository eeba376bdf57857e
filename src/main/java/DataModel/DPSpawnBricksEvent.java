/*
 * Carries the Round, Turn and Move numbers of a spawn-bricks event and passes them through a
 * Parcel as three longs.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class DPSpawnBricksEvent implements Parcelable
{
    public long Round;
    public long Turn;
    public long Move;

    /**
     * Leaves all three counters at 0 for the caller to fill in.
     */
    public DPSpawnBricksEvent(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(Round);
        dest.writeLong(Turn);
        dest.writeLong(Move);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator()
    {
        public DPSpawnBricksEvent createFromParcel(Parcel in)
        {
            return new DPSpawnBricksEvent(in);
        }

        public DPSpawnBricksEvent[] newArray(int size)
        {
            return new DPSpawnBricksEvent[size];
        }
    };

    /**
     * Reads Round, Turn and Move in the order writeToParcel writes them.
     */
    public DPSpawnBricksEvent(Parcel in)
    {
        Round = in.readLong();
        Turn = in.readLong();
        Move = in.readLong();
    }
}
