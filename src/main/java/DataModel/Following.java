/*
 * Holds a user id and a followed count parsed from JSON, and passes them through a Parcel as a
 * string then a long.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Following implements Parcelable
{
    public String Id;
    public long Count;

    public Following(JSONObject json)
    {
        try
        {
            // getString and getLong throw on a missing key. The exception is caught and printed,
            // so a missing "user_id" leaves Id null and Count 0.
            Id = json.getString("user_id");
            Count = json.getLong("followed_count");
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Reads Id then Count, matching writeToParcel.
     */
    public Following(Parcel in) {
        Id = in.readString();
        Count = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(Id);
        dest.writeLong(Count);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Following createFromParcel(Parcel in) {
            return new Following(in);
        }

        public Following[] newArray(int size) {
            return new Following[size];
        }
    };
}
