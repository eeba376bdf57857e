/*
 * Holds one friend entry parsed from a JSON object with "id", "name" and an optional nested
 * picture url. IS_SELECTED is client-side state that starts false.
 */
package DataModel;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FacebookFriend
    {
        public String NAME;
        public String FACEBOOK_ID;
        public String PICTURE_URL;
        public boolean IS_SELECTED; //client only

    public FacebookFriend(JSONObject obj)
        {
            try
            {
                FACEBOOK_ID = obj.getString("id");
                NAME = obj.getString("name");

                // With no "picture" key PICTURE_URL stays null. With "picture" but no "data.url"
                // it becomes an empty string.
                if (obj.has("picture"))
                {
                    JSONObject avatar = obj.getJSONObject("picture");
                    PICTURE_URL = avatar.has("data") && avatar.getJSONObject("data")
                            .has("url") ? avatar.getJSONObject("data").getString("url") : "";
                }
            }
            catch (JSONException e)
            {
                // A missing "id" or "name" is only logged. The object is still built, with those
                // fields left null.
                Log.w("#", "Warnings - unable to process FB JSON: " + e.getLocalizedMessage());
            }
        }
    }
