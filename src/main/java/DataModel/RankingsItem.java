/*
 * Parcelable record of a ranking type and its name, with monthly and all-time counts. The only
 * constructor shown takes a Parcel, so instances are rebuilt from a parcel, with the fields
 * assigned directly.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class RankingsItem implements Parcelable {
    public String Type, TypeName;
    public long Monthly, AllTime;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Type);
        dest.writeString(this.TypeName);
        dest.writeLong(this.Monthly);
        dest.writeLong(this.AllTime);
    }

    public static final Creator<RankingsItem> CREATOR = new Creator() {
        public RankingsItem createFromParcel(Parcel in) {
            return new RankingsItem(in);
        }
        public RankingsItem[] newArray(int size) {
            return new RankingsItem[size];
        }
    };

    /**
     * Reads two strings and then two longs, in the same order writeToParcel writes them.
     */
    public RankingsItem(Parcel in) {
        this.Type = in.readString();
        this.TypeName = in.readString();
        this.Monthly = in.readLong();
        this.AllTime = in.readLong();
    }
}
