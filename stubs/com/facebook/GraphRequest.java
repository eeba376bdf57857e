// Stands in for the Facebook SDK's GraphRequest: answers "me", "me/friends" and "me/invitable_friends" for the one
// local account, set by the system properties stub.facebook.id, stub.facebook.name, stub.facebook.email and
// stub.facebook.friends ("id:name,id:name"); no network.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters and the HTTP method are never read, so each path is answered as a GET with all its
 * fixed fields, unlike Graph, which honours a fields parameter.
 */
public class GraphRequest {

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final String graphPath;
    private final Callback callback;
    private Bundle parameters;

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.accessToken = accessToken;
        this.graphPath = graphPath.startsWith("/") ? graphPath.substring(1) : graphPath;
        this.parameters = parameters;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, "me", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, final GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, "me/friends", null, HttpMethod.GET, new Callback() {
            @Override
            public void onCompleted(GraphResponse response) {
                JSONObject object = response.getJSONObject();
                callback.onCompleted(object == null ? null : object.optJSONArray("data"), response);
            }
        });
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    // The answer comes on the main thread, as the SDK's does.
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onCompleted(answer());
                }
            }
        });
    }

    private GraphResponse answer() {
        AccessToken current = AccessToken.getCurrentAccessToken();
        // Fails unless the token equals the current one, whereas Graph accepts any still valid
        // token.
        if (accessToken == null || current == null || !current.getToken().equals(accessToken.getToken())) {
            return new GraphResponse(null, new FacebookException("No valid access token"));
        }
        try {
            if (graphPath.equals("me")) {
                return new GraphResponse(me(), null);
            }
            // Invitable friends get the same entries as friends, where Graph gives invite tokens
            // as ids.
            if (graphPath.equals("me/friends") || graphPath.equals("me/invitable_friends")) {
                return new GraphResponse(new JSONObject().put("data", friends()), null);
            }
        } catch (JSONException e) {
            return new GraphResponse(null, new FacebookException(e.getMessage()));
        }
        return new GraphResponse(null, new FacebookException("Unknown path " + graphPath));
    }

    private static JSONObject me() throws JSONException {
        String name = System.getProperty("stub.facebook.name", "Local Player").trim();
        JSONObject me = new JSONObject();
        me.put("id", System.getProperty("stub.facebook.id", "100000000000001"));
        me.put("name", name);
        // Names split at spaces: the default Local Player gives Local and Player, and middle words
        // are dropped.
        me.put("first_name", name.contains(" ") ? name.substring(0, name.indexOf(' ')) : name);
        me.put("last_name", name.contains(" ") ? name.substring(name.lastIndexOf(' ') + 1) : "");
        me.put("email", System.getProperty("stub.facebook.email", "player@localhost"));
        me.put("locale", Locale.getDefault().toString());
        return me;
    }

    private static JSONArray friends() throws JSONException {
        JSONArray friends = new JSONArray();
        String setting = System.getProperty("stub.facebook.friends",
                "100000000000002:Friend One,100000000000003:Friend Two");
        for (String entry : setting.split(",")) {
            entry = entry.trim();
            if (entry.isEmpty()) {
                continue;
            }
            int colon = entry.indexOf(':');
            JSONObject friend = new JSONObject();
            friend.put("id", colon < 0 ? entry : entry.substring(0, colon).trim());
            friend.put("name", colon < 0 ? entry : entry.substring(colon + 1).trim());
            friends.put(friend);
        }
        return friends;
    }
}
