/*
 * Parcelable block record holding a user id and a blocked count read from JSON, copied through the
 * parcel in the same order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Block implements Parcelable {
    public String Id;
    public long Count;

    public Block(JSONObject jsonObject) {
        try {
            // getString throws when "user_id" is missing, leaving Id null and Count 0. A missing
            // "blocked_count" keeps Id and leaves Count at 0.
            Id = jsonObject.getString("user_id");
            Count = jsonObject.getLong("blocked_count");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Block(Parcel source) {
        Id = source.readString();
        Count = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Id is written before Count, the order Block(Parcel) reads them.
        dest.writeString(Id);
        dest.writeLong(Count);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public Block createFromParcel(Parcel source) {
            return new Block(source);
        }

        @Override
        public Block[] newArray(int size) {
            return new Block[size];
        }
    };


}
