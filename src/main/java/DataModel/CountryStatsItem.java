/*
 * Holds one country's win and loss counts. It is built from a server JSON object or restored from
 * a Parcel, and the constructor and writeToParcel must keep the same field order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CountryStatsItem implements Parcelable
{
    public int GameCount;
    public String Country;
    public int WonCount;
    public int LostCount;
    public String Code;

    public CountryStatsItem(JSONObject json)
    {
        try
        {
            // Both Code and Country are read from the same "country" key.
            Code = json.getString("country");
            Country = json.getString("country");
            WonCount = json.getInt("won");
            LostCount = json.getInt("lost");
            // Derived rather than read, e.g. won 7 and lost 3 give GameCount 10. If "won" or
            // "lost" is missing, the exception stops parsing, so the later fields keep their
            // defaults of 0.
            GameCount = this.WonCount + this.LostCount;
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
     * Reads Country, Code, WonCount, LostCount and GameCount in exactly the order writeToParcel
     * writes them.
     */
    public CountryStatsItem(Parcel in) {
        Country = in.readString();
        Code = in.readString();
        WonCount = in.readInt();
        LostCount = in.readInt();
        GameCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(Country);
        dest.writeString(Code);
        dest.writeInt(WonCount);
        dest.writeInt(LostCount);
        dest.writeInt(GameCount);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public CountryStatsItem createFromParcel(Parcel in) {
            return new CountryStatsItem(in);
        }

        public CountryStatsItem[] newArray(int size) {
            return new CountryStatsItem[size];
        }
    };
}
