/*
 * Builds one Announcement per element of a JSON array, keeping their order; optJSONObject yields
 * null for any element that is not an object.
 */
package DataModel;

import org.json.JSONArray;

public class Announcements {
    public Announcement[] Announcements;

    public Announcements(JSONArray jsonArray) {
        Announcements = new Announcement[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            Announcements[i] = new Announcement(jsonArray.optJSONObject(i));
        }
    }
}
