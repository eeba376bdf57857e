/*
 * Describes one chat conversation: the other participant, the last message, and the first and
 * last-read message ids, parsed from JSON and passed through parcels. Participant and LastMessage
 * are nested parcelables written before the two id strings. The Parcel constructor reads them back
 * in that order, using each nested type's own class loader.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ChatSession implements Parcelable {
    public String FirstMessageId;
    public String LastReadMessageId;
    public PlayerInfo Participant;
    public ChatMessage LastMessage;
    public boolean IsUnreadMessage;

    public ChatSession(JSONObject jsonObject) {
        try {
            // An absent nested object leaves Participant or LastMessage null, and writeParcelable
            // and readParcelable carry that null through a parcel.
            Participant = jsonObject.has("participant_info") ? new PlayerInfo(jsonObject.getJSONObject("participant_info")) : null;
            LastMessage = jsonObject.has("last_msg") ? new ChatMessage(jsonObject.getJSONObject("last_msg")) : null;
            // Missing ids become empty strings rather than null.
            LastReadMessageId = jsonObject.has("last_read_msg_id") ? jsonObject.getString("last_read_msg_id") : "";
            FirstMessageId = jsonObject.has("first_msg_id") ? jsonObject.getString("first_msg_id") : "";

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
        dest.writeParcelable(this.Participant, 1);
        dest.writeParcelable(this.LastMessage, 1);
        dest.writeString(this.LastReadMessageId);
        dest.writeString(this.FirstMessageId);
    }

    public ChatSession(Parcel source) {
        this.Participant = source.readParcelable(PlayerInfo.class.getClassLoader());
        this.LastMessage = source.readParcelable(ChatMessage.class.getClassLoader());
        this.LastReadMessageId = source.readString();
        this.FirstMessageId = source.readString();
    }

    public static final Parcelable.Creator<ChatSession> CREATOR = new Parcelable.Creator<ChatSession>() {
        @Override
        public ChatSession createFromParcel(Parcel source) {
            return new ChatSession(source);
        }

        @Override
        public ChatSession[] newArray(int size) {
            return new ChatSession[size];
        }
    };
}
