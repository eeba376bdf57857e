/*
 * Parcelable pair of a gem count and a type string, created only from a parcel in the shown code.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class UseBoosterData implements Parcelable {

    public int Gem;
    public String Type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(Gem);
        dest.writeString(Type);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public UseBoosterData createFromParcel(Parcel in) {
            return new UseBoosterData(in);
        }

        @Override
        public UseBoosterData[] newArray(int size) {
            return new UseBoosterData[size];
        }
    };

    /**
     * Reads the int then the string, in the order writeToParcel writes them.
     */
    public UseBoosterData(Parcel in) {
        Gem = in.readInt();
        Type = in.readString();
    }
}
