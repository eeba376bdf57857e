/*
 * Receives the parsed JSON response of a Request, or its error message.
 */
package Api;

import org.json.JSONObject;

public interface RequestListener {
    void onResponse(JSONObject response);

    void onError(String msg);
}
