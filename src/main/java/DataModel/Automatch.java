/*
 * Parcelable automatch record read from JSON. Missing strings become empty, missing numbers 0, a
 * missing is_quick false and a missing difficulty "easy". Every field is copied through the parcel
 * in one fixed order, and the boolean is stored as an int.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Automatch implements Parcelable {

    public String Id;

    public String PlayerId;

    public long CreatedAt;
    public long Variant;

    public String Status;
    public String Difficulty;

    public boolean IsQuick;


    public Automatch(JSONObject dataObject) {

        try {
            Id = dataObject.has("id") ? dataObject.getString("id") : "";
            PlayerId = dataObject.has("player_id") ? dataObject.getString("player_id") : "";
            // getLong and getBoolean throw on values of the wrong type; the catch then leaves
            // later fields at their defaults.
            Variant = dataObject.has("variant") ? dataObject.getLong("variant") : 0;
            CreatedAt = dataObject.has("created_at") ? dataObject.getLong("created_at") : 0;
            Status = dataObject.has("status") ? dataObject.getString("status") : "";
            // The && short-circuits, so getBoolean runs only when the key exists.
            IsQuick = dataObject.has("is_quick") && dataObject.getBoolean("is_quick");

            // Unlike the other strings, difficulty defaults to "easy" rather than an empty string.
            Difficulty = dataObject.optString("difficulty", "easy");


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
        dest.writeString(Id);
        dest.writeString(PlayerId);
        dest.writeLong(Variant);
        dest.writeLong(CreatedAt);
        dest.writeString(Status);
        // The boolean travels as 1 or 0, and Automatch(Parcel) treats only 1 as true.
        dest.writeInt(IsQuick ? 1 : 0);
        dest.writeString(Difficulty);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public Automatch createFromParcel(Parcel source) {
            return new Automatch(source);
        }

        @Override
        public Automatch[] newArray(int size) {
            return new Automatch[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them.
     */
    public Automatch(Parcel in) {
        Id = in.readString();
        PlayerId = in.readString();
        Variant = in.readLong();
        CreatedAt = in.readLong();
        Status = in.readString();
        IsQuick = in.readInt() == 1;
        Difficulty = in.readString();
    }


}
