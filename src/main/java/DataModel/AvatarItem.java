/*
 * Parcelable avatar entry holding a name and an image URL string read from JSON. Missing keys give
 * empty strings, and both fields go through the parcel in the same order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class AvatarItem implements Parcelable {
    public String Name;
    public String Url;


    public AvatarItem(JSONObject jsonObject) {
        try {
            // optString does not throw on a missing or non-string value; it returns an empty
            // string or the value's text.
            Name = jsonObject.optString("name");
            Url = jsonObject.optString("url");

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Name then Url, matching the read order in AvatarItem(Parcel).
        dest.writeString(Name);
        dest.writeString(Url);

    }


    public AvatarItem(Parcel source) {
        Name = source.readString();
        Url = source.readString();

    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public AvatarItem createFromParcel(Parcel source) {
            return new AvatarItem(source);
        }

        @Override
        public AvatarItem[] newArray(int size) {
            return new AvatarItem[size];
        }
    };


}
