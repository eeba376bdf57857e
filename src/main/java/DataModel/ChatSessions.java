/*
 * Wraps an array of chat sessions built from a JSON array and passes it through a parcel as one
 * parcelable array.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;

import java.util.Arrays;

public class ChatSessions implements Parcelable {
    public ChatSession[] Sessions;

    /**
     * After this constructor Sessions is never null. An empty input, or any exception such as a
     * null array or a non-object entry, yields an empty array and discards sessions already
     * parsed.
     */
    public ChatSessions(JSONArray jsonArray) {
        try {
            if (jsonArray.length() > 0) {
                Sessions = new ChatSession[jsonArray.length()];
                for (int i = 0; i < jsonArray.length(); i++) {
                    Sessions[i] = new ChatSession(jsonArray.getJSONObject(i));
                }
            } else {
                Sessions = new ChatSession[0];
            }
        } catch (Exception e) {
            e.printStackTrace();
            Sessions = new ChatSession[0];
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelableArray(this.Sessions, 1);
    }

    public ChatSessions(Parcel source) {
        Parcelable[] parcels = source.readParcelableArray(ChatSession.class.getClassLoader());
        // The parcelable array is copied into a typed ChatSession[] because readParcelableArray
        // returns Parcelable[]; a null array written earlier comes back as null.
        this.Sessions = parcels == null ? null : Arrays.copyOf(parcels, parcels.length, ChatSession[].class);
    }

    public static final Parcelable.Creator<ChatSessions> CREATOR = new Parcelable.Creator<ChatSessions>() {
        @Override
        public ChatSessions createFromParcel(Parcel source) {
            return new ChatSessions(source);
        }

        @Override
        public ChatSessions[] newArray(int size) {
            return new ChatSessions[size];
        }
    };
}
