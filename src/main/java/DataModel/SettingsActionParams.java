/*
 * Parcelable wrapper around a single Type string, taken from a JSON "type" key or from a parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class SettingsActionParams implements Parcelable {
    public SettingsActionParams(JSONObject json) {
        try {
            // optString gives an empty string when "type" is missing; a null json leaves Type null
            // through the catch.
            this.Type = json.optString("type");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String Type;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.Type);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SettingsActionParams createFromParcel(Parcel in) {
            return new SettingsActionParams(in);
        }

        @Override
        public SettingsActionParams[] newArray(int size) {
            return new SettingsActionParams[size];
        }
    };

    /**
     * Protected, so outside the package only subclasses can build from a parcel directly; other
     * code goes through CREATOR.
     */
    protected SettingsActionParams(Parcel in) {
        this.Type = in.readString();
    }


}
