/*
 * Parcelable set of user settings: two flags, a chat config value, minimum and maximum invitation
 * amounts, and a snooze timestamp. It can be created empty, parsed from JSON, or restored from a
 * parcel. Missing JSON keys give the same values as the empty constructor: false for flags and 0
 * for numbers.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Settings implements Parcelable {
    public boolean IsPrivate, IsHidden;
    public int ChatConfig, MaxInvitationAmount, MinInvitationAmount;
    public long SnoozeUntil;

    /**
     * Leaves both flags false and all numbers 0.
     */
    public Settings() {

    }

    public Settings(JSONObject json) {
        try {
            // If one typed getter throws on a value of the wrong type, the fields assigned after
            // it keep their defaults.
            IsHidden = json.has("is_hidden") ? json.getBoolean("is_hidden") : false;
            IsPrivate = json.has("is_private") ? json.getBoolean("is_private") : false;
            ChatConfig = json.has("chat_config") ? json.getInt("chat_config") : 0;
            MaxInvitationAmount = json.has("max_invitation_amount") ? json.getInt("max_invitation_amount") : 0;
            MinInvitationAmount = json.has("min_invitation_amount") ? json.getInt("min_invitation_amount") : 0;
            // SnoozeUntil is read as a long from "snooze_pn_until".
            SnoozeUntil = json.has("snooze_pn_until") ? json.getLong("snooze_pn_until") : 0;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ChatConfig);
        dest.writeInt(MaxInvitationAmount);
        dest.writeInt(MinInvitationAmount);
        dest.writeLong(SnoozeUntil);
        // Booleans are stored as a byte, 1 or 0. The reader treats any nonzero byte as true, and
        // IsPrivate must come before IsHidden on both sides.
        dest.writeByte((byte) (IsPrivate ? 1 : 0));
        dest.writeByte((byte) (IsHidden ? 1 : 0));
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    /**
     * Reads three ints, a long, then two flag bytes, mirroring writeToParcel.
     */
    public Settings(Parcel in) {
        ChatConfig = in.readInt();
        MaxInvitationAmount = in.readInt();
        MinInvitationAmount = in.readInt();
        SnoozeUntil = in.readLong();
        IsPrivate = in.readByte() != 0;
        IsHidden = in.readByte() != 0;
    }

}
