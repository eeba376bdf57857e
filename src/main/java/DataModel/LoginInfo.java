/*
 * Holds the session from a login reply and the clock offset to the server; when server_time is
 * absent local time stands in, so the delta comes out about zero.
 */
package DataModel;

import org.json.JSONObject;

public class LoginInfo {
    public String UserId;
    public String SessionKey;
    public long ServerTimeStamp;
    /** Local seconds minus server seconds: the server's now is System.currentTimeMillis()/1000 - DeltaTimeStamp. */
    public long DeltaTimeStamp;

    public LoginInfo(JSONObject json) {
        UserId = json.optString("user_id", "");
        SessionKey = json.optString("session_key", "");
        ServerTimeStamp = json.optLong("server_time", System.currentTimeMillis() / 1000);
        DeltaTimeStamp = System.currentTimeMillis() / 1000 - ServerTimeStamp;
    }
}
