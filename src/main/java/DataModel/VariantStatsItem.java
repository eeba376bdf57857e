/*
 * Holds three integers for one variant: its id, a won count and a lost count. It moves them
 * through a Parcel, writing them in a fixed order and reading them back the same way.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class VariantStatsItem implements Parcelable {

    public int Variant;
    public int WonCount;
    public int LostCount;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields back in exactly this order, so any new field
        // must be added at the same position in both methods.
        dest.writeInt(Variant);
        dest.writeInt(WonCount);
        dest.writeInt(LostCount);
    }

    public VariantStatsItem(Parcel in) {
        Variant = in.readInt();
        WonCount = in.readInt();
        LostCount = in.readInt();
    }

    public static final Creator CREATOR = new Creator() {
        public VariantStatsItem createFromParcel(Parcel in) {
            return new VariantStatsItem(in);
        }

        public VariantStatsItem[] newArray(int size) {
            return new VariantStatsItem[size];
        }
    };

}
