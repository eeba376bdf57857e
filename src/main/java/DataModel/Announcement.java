/*
 * Parcelable announcement built from JSON, whose action string decides which parcelable type fills
 * ActionParams. Most missing keys fall back to 0, false or an empty string, while text and title
 * stay null. Only Action, Icon, Id, text, title, type, CreateAt and ActionParams go through the
 * parcel, so IsSticky and IsActed read back as false.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Announcement implements Parcelable {

    public String Action;

    public Parcelable ActionParams;

    public String Icon;

    public String Id;

    public String AnnouncementText;
    public String AnnouncementTitle;
    public int AnnouncementType;
    public int CreateAt;
    public boolean IsSticky;
    public boolean IsActed;


    public Announcement(JSONObject dataObject) {

        try {
            // getInt throws on a non-numeric value, and the outer catch then leaves every later
            // field at its default.
            CreateAt = dataObject.has("created_at") ? dataObject.getInt("created_at") : 0;
            Id = dataObject.has("id") ? dataObject.getString("id") : "";
            IsActed = dataObject.has("is_acted") ? dataObject.getBoolean("is_acted") : false;
            IsSticky = dataObject.has("is_sticky") ? dataObject.getBoolean("is_sticky") : false;

            // Text and title use null rather than an empty string when absent.
            AnnouncementText = dataObject.has("text") ? dataObject.getString("text") : null;
            AnnouncementTitle = dataObject.has("title") ? dataObject.getString("title") : null;
            AnnouncementType = dataObject.has("type") ? dataObject.getInt("type") : 0;


            // Action defaults to an empty string, so the equals checks below never see null.
            Action = dataObject.has("action") ? dataObject.getString("action") : "";

            Icon = dataObject.has("icon") ? dataObject.getString("icon") : "";


            // The type of the action parameters depends on the action
            if (dataObject.has("action_params")) {
                try {
                    // "profile" and "rematch" map to PlayerInfo, "gift" to GiftActionParams and
                    // "settings" to SettingsActionParams. Any other action leaves ActionParams
                    // null.
                    if (Action.equals("profile") || Action.equals("rematch")) {
                        ActionParams = new PlayerInfo(dataObject.getJSONObject("action_params"));

                    } else if (Action.equals("gift")) {
                        ActionParams = new GiftActionParams(dataObject.getJSONObject("action_params"));
                    } else if (Action.equals("settings")) {
                        ActionParams = new SettingsActionParams(dataObject.getJSONObject("action_params"));
                    }
                } catch (Exception ex) {
                    // A failed parameter parse only clears ActionParams; the fields read above are
                    // kept.
                    ActionParams = null;
                }


            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Action);
        dest.writeString(Icon);
        dest.writeString(Id);
        dest.writeString(AnnouncementText);
        dest.writeString(AnnouncementTitle);
        dest.writeInt(AnnouncementType);
        dest.writeInt(CreateAt);
        // writeParcelable records the concrete class, so readParcelable can rebuild the same
        // subtype, or null when ActionParams is null.
        dest.writeParcelable(ActionParams, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);

    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public Announcement createFromParcel(Parcel source) {
            return new Announcement(source);
        }

        @Override
        public Announcement[] newArray(int size) {
            return new Announcement[size];
        }
    };


    /**
     * Reads in the same order writeToParcel writes, using this class's loader to resolve the
     * ActionParams type.
     */
    protected Announcement(Parcel in) {
        Action = in.readString();
        Icon = in.readString();
        Id = in.readString();
        AnnouncementText = in.readString();
        AnnouncementTitle = in.readString();
        AnnouncementType = in.readInt();
        CreateAt = in.readInt();
        ActionParams = in.readParcelable(getClass().getClassLoader());
    }


}
