// The answer of a PrineRelRequest: the parsed JSON object, or an error.
package prinerel.sdk.listener;

import org.json.JSONObject;

public interface PrineRelRequestListenerJSON {
	void onResponse(JSONObject response);

	void onError(String message, Exception e);
}
