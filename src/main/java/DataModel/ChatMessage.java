/*
 * Holds one chat message, with sender and recipient ids, body and creation time, parsed from JSON
 * and moved between Android components as a Parcelable. Missing keys give empty strings or 0. The
 * parcel order Id, FromId, ToId, Body, CreatedAt must match between writeToParcel and the Parcel
 * constructor.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ChatMessage implements Parcelable {
    public String Id;
    public String FromId;
    public String Body;
    public String ToId;
    public long CreatedAt;

    public ChatMessage(JSONObject jsonObject) {
        try {
            // Each field checks has() before calling its getter, so absent keys get defaults. If a
            // getter throws, the fields after it keep null or 0, since one catch covers all of
            // them.
            Id = jsonObject.has("id") ? jsonObject.getString("id") : "";
            FromId = jsonObject.has("from_id") ? jsonObject.getString("from_id") : "";
            ToId = jsonObject.has("to_id") ? jsonObject.getString("to_id") : "";
            Body = jsonObject.has("body") ? jsonObject.getString("body") : "";
            CreatedAt = jsonObject.has("created_at") ? jsonObject.getLong("created_at") : 0;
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
        dest.writeString(this.Id);
        dest.writeString(this.FromId);
        dest.writeString(this.ToId);
        dest.writeString(this.Body);
        dest.writeLong(this.CreatedAt);
    }

    public ChatMessage(Parcel source) {

        this.Id = source.readString();
        this.FromId = source.readString();
        this.ToId = source.readString();
        this.Body = source.readString();
        this.CreatedAt = source.readLong();
    }

    public static final Parcelable.Creator<ChatMessage> CREATOR = new Parcelable.Creator<ChatMessage>() {
        @Override
        public ChatMessage createFromParcel(Parcel source) {
            return new ChatMessage(source);
        }

        @Override
        public ChatMessage[] newArray(int size) {
            return new ChatMessage[size];
        }
    };
}
