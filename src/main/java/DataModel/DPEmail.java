/*
 * Holds an email address, its access code and a state string, parsed from a JSON reply whose
 * address fields sit under a nested "data" object. The class can be passed through a Parcel as
 * State, AccessCode, EmailAddress.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class DPEmail implements Parcelable
{
    public String EmailAddress;
    public String AccessCode;
    public String State;

    public DPEmail(JSONObject json)
    {
        try
        {
            State = json.has("state") ? json.getString("state") : "";
            // Without a "data" object, AccessCode and EmailAddress stay null rather than empty,
            // while State still defaults to "".
            if (json.has("data"))
            {
                JSONObject obj = json.getJSONObject("data");
                AccessCode = obj.has("access_code") ? obj.getString("access_code") : "";
                EmailAddress = obj.has("email") ? obj.getString("email") : "";
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeString(State);
        dest.writeString(AccessCode);
        dest.writeString(EmailAddress);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPEmail createFromParcel(Parcel in) {
            return new DPEmail(in);
        }

        public DPEmail[] newArray(int size) {
            return new DPEmail[size];
        }
    };

    /**
     * Must read the three strings in the same order writeToParcel writes them.
     */
    public DPEmail(Parcel in) {
        State = in.readString();
        AccessCode = in.readString();
        EmailAddress = in.readString();
    }

}
