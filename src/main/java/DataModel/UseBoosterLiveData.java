/*
 * Parcelable record of four ints (amount, score, turn, word), a long time and two type strings.
 * The only constructor shown reads a Parcel, so other values are assigned to the public fields
 * directly.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class UseBoosterLiveData implements Parcelable {


    public int Amount, Score, Turn, Word;
    public long Time;
    public String Type, BoosterType;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is four ints, the long, then Type before BoosterType; the Parcel constructor must
        // read the same way.
        dest.writeInt(this.Amount);
        dest.writeInt(this.Score);
        dest.writeInt(this.Turn);
        dest.writeInt(this.Word);
        dest.writeLong(this.Time);
        dest.writeString(this.Type);
        dest.writeString(this.BoosterType);
    }

    public static final Creator<UseBoosterLiveData> CREATOR = new Creator() {
        public UseBoosterLiveData createFromParcel(Parcel in) {
            return new UseBoosterLiveData(in);
        }

        public UseBoosterLiveData[] newArray(int size) {
            return new UseBoosterLiveData[size];
        }
    };

    /**
     * Mirrors writeToParcel field by field; swapping the two string reads would exchange Type and
     * BoosterType.
     */
    public UseBoosterLiveData(Parcel in) {
        this.Amount = in.readInt();
        this.Score = in.readInt();
        this.Turn = in.readInt();
        this.Word = in.readInt();
        this.Time = in.readLong();
        this.Type = in.readString();
        this.BoosterType = in.readString();
    }
}
