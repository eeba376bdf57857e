/*
 * Parcelable pair of a type string and an int value, read from an ad-free JSON object and copied
 * through a parcel in the same order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AdFreeItem implements Parcelable {
    public String Type;
    public int Value;


    public AdFreeItem(JSONObject jsonObject) {
        try {
            // optString never throws and gives an empty string for a missing key. Type is
            // therefore always set even when getInt below throws, and that failure leaves Value at
            // 0.
            Type = jsonObject.optString("type");
            Value = jsonObject.getInt("value");
        } catch (Exception ex) {
            //value missing; keep defaults
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Written as Type then Value, the order AdFreeItem(Parcel) reads them.
        dest.writeString(Type);
        dest.writeInt(Value);
    }


    public AdFreeItem(Parcel source) {
        Type = source.readString();
        Value = source.readInt();
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public AdFreeItem createFromParcel(Parcel source) {
            return new AdFreeItem(source);
        }

        @Override
        public AdFreeItem[] newArray(int size) {
            return new AdFreeItem[size];
        }
    };


}
