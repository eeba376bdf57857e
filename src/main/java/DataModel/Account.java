/*
 * Parcelable user profile read from JSON keys. Each missing key becomes an empty string, so the
 * fields are non-null after a successful parse. The four strings go through the parcel in one
 * fixed order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Account implements Parcelable {

    public String About;

    public String Country;

    public String Gender;

    public String UserName;

    public Account() {
    }

    public Account(JSONObject json) {
        try {
            About = json.has("about") ? json.getString("about") : "";
            Country = json.has("country") ? json.getString("country") : "";
            Gender = json.has("gender") ? json.getString("gender") : "";

            // "username" takes precedence, "name" is the fallback, and the empty string is used
            // when neither exists.
            UserName = json.has("username") ? json.getString("username") : json.has("name") ? json.getString("name") : "";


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
        // The order must match Account(Parcel) exactly, because parcel values are read by
        // position.
        dest.writeString(About);
        dest.writeString(Country);
        dest.writeString(Gender);
        dest.writeString(UserName);

    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public Account createFromParcel(Parcel source) {
            return new Account(source);
        }

        @Override
        public Account[] newArray(int size) {
            return new Account[size];
        }
    };

    public Account(Parcel source) {
        About = source.readString();
        Country = source.readString();
        Gender = source.readString();
        UserName = source.readString();


    }


}
