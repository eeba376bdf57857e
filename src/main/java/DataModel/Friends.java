/*
 * Groups two lists of PlayerInfo: Facebook friends and followed players. Both are parsed from the
 * "facebook_friends" and "following" JSON arrays. The lists can be passed through a Parcel in that
 * order, and a list that was empty or absent stays null.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Friends implements Parcelable
{
    public PlayerInfo[] FacebookFriends;
    public PlayerInfo[] Followings;

    public Friends(JSONObject json)
    {
        try
        {
            // Both arrays are required. If either key is missing, the exception is thrown before
            // either list is filled, so both fields stay null.
            JSONArray fbfriends = json.getJSONArray("facebook_friends");
            JSONArray followings = json.getJSONArray("following");
            // An empty array leaves the field null rather than zero-length.
            if (fbfriends.length() > 0)
            {
                FacebookFriends = new PlayerInfo[fbfriends.length()];
                for (int i = 0; i < fbfriends.length(); i++)
                {
                    FacebookFriends[i] = new PlayerInfo(fbfriends.getJSONObject(i));
                }
            }
            if (followings.length() > 0)
            {
                Followings = new PlayerInfo[followings.length()];
                for (int i = 0; i < followings.length(); i++)
                {
                    Followings[i] = new PlayerInfo(followings.getJSONObject(i));
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int i) {
        dest.writeParcelableArray(FacebookFriends, 1);
        dest.writeParcelableArray(Followings, 1);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public Friends createFromParcel(Parcel in) {
            return new Friends(in);
        }

        public Friends[] newArray(int size) {
            return new Friends[size];
        }
    };

    /**
     * Reads the two arrays in the order writeToParcel writes them. A null written on one side
     * comes back as null.
     */
    public Friends(Parcel in) {
        FacebookFriends = toPlayerInfoArray(in.readParcelableArray(PlayerInfo.class
                .getClassLoader()));

        Followings = toPlayerInfoArray(in.readParcelableArray(PlayerInfo.class
                .getClassLoader()));

    }

    /**
     * readParcelableArray returns Parcelable[], so each element is cast to PlayerInfo one by one
     * into a correctly typed array. A null input returns null.
     */
    private static PlayerInfo[] toPlayerInfoArray(Parcelable[] items) {
        if (items == null) return null;
        PlayerInfo[] result = new PlayerInfo[items.length];
        for (int i = 0; i < items.length; i++) result[i] = (PlayerInfo) items[i];
        return result;
    }
}
