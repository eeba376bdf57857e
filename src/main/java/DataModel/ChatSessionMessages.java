package DataModel;

import org.json.JSONArray;

/** A page of a chat session's messages, newest first (index 0 is the newest). */
public class ChatSessionMessages {
    public ChatMessage[] Messages;

    public ChatSessionMessages(JSONArray jsonArray) {
        Messages = new ChatMessage[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            Messages[i] = new ChatMessage(jsonArray.optJSONObject(i));
        }
    }
}
