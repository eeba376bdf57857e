// Stands in for the Facebook SDK's GraphResponse: the local answer of a GraphRequest.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;
    private final FacebookException error;

    GraphResponse(JSONObject object, FacebookException error) {
        this.object = object;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return object;
    }

    // null when the request succeeded
    public FacebookException getError() {
        return error;
    }

    @Override
    public String toString() {
        return "GraphResponse{" + (error != null ? "error: " + error.getMessage() : object) + "}";
    }
}
