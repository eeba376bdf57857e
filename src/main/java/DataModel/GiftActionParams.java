/*
 * Describes a gift: a batch id, an amount and the sending player. It is parsed from JSON or passed
 * through a Parcel as BatchId, Amount, Sender.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class GiftActionParams implements Parcelable {

    public String BatchId;
    public long Amount;
    public PlayerInfo Sender;

    public GiftActionParams(JSONObject json) {
        try {
            // optString gives "" and optLong gives 0 when the key is missing, so only the sender
            // lookup below can throw.
            BatchId = json.optString("batch_id");
            Amount = json.optLong("amount");
            // Sender stays null when "sender" is absent, and Parcel round-trips keep that null.
            Sender = json.has("sender") ? new PlayerInfo(json.getJSONObject("sender")) : null;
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
        dest.writeString(BatchId);
        dest.writeLong(Amount);
        dest.writeParcelable(Sender, 1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public GiftActionParams createFromParcel(Parcel in) {
            return new GiftActionParams(in);
        }

        public GiftActionParams[] newArray(int size) {
            return new GiftActionParams[size];
        }
    };

    /**
     * Protected, so outside code reaches it through CREATOR. It reads fields in the order
     * writeToParcel writes them.
     */
    protected GiftActionParams(Parcel in) {
        BatchId = in.readString();
        Amount = in.readLong();
        Sender = in.readParcelable(getClass().getClassLoader());
    }
}
