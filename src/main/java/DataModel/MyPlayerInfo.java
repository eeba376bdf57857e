/*
 * Builds a player's state from a JSON object: profile, settings, account, the follow and block
 * lists, and several values from an optional extra section. All parsing runs in one try block, so
 * the first thrown JSONException stops it and leaves the remaining fields at their defaults. The
 * same fields travel through a Parcel in a fixed order that the Parcel constructor mirrors.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyPlayerInfo implements Parcelable {

    public PlayerInfo PlayerInfo;
    public String[] Followings;
    public String[] BlockedArray;
    public int Announcements;
    public Settings Settings;
    public Account Account;
    public long AdTimeStamp;
    public String PendingBatchId = "undefined";
    public long LastBannerViewAt;
    public MyPlayerInfo() {}

    public MyPlayerInfo(JSONObject obj) {
        try {
            this.Announcements= obj.has("new_announcements") ? obj.getInt("new_announcements") : 0;
            this.PlayerInfo = new PlayerInfo(obj.optJSONObject("profile"));
            // Settings and Account stay null when their keys are absent. Announcements, above,
            // falls back to 0.
            this.Settings = obj.has("settings") ? new Settings(obj.optJSONObject("settings")) : null;
            this.Account = obj.has("account") ? new Account(obj.optJSONObject("account")) : null;
            if(obj.has("extra")){
                JSONObject extra = obj.getJSONObject("extra");
                // The string "undefined" is the missing-value sentinel: optString returns it for
                // an absent key, which gives 0. For example, {"ads":1700} reads as the string
                // "1700", not the sentinel, so optLong yields 1700.
                this.AdTimeStamp = extra.optString("ads","undefined").equals("undefined") ? 0L : extra.optLong("ads");
                // When the key is absent, PendingBatchId keeps the sentinel string itself, the
                // same as the field's initial value.
                this.PendingBatchId = extra.optString("pending_gift_batch_id","undefined");
                this.LastBannerViewAt = extra.optString("last_banner_view_at","undefined").equals("undefined") ? 0L : extra.optLong("last_banner_view_at");
                // Theme defaults to 1. These PlayerInfo assignments rely on PlayerInfo having been
                // built above; without an extra section they keep whatever the PlayerInfo
                // constructor set.
                this.PlayerInfo.Theme = extra.optInt("theme",1);
                this.PlayerInfo.DailyBonusClaimedAt = extra.optString("daily_bonus_claimed_at","undefined").equals("undefined") ? 0L : extra.optLong("daily_bonus_claimed_at");
                this.PlayerInfo.LastBannerViewAt =  !extra.optString("last_banner_view_at","undefined").equals("undefined") ? extra.optLong("last_banner_view_at") : 0;
            }
            // getJSONArray throws when "following" is absent, which ends parsing and leaves both
            // Followings and BlockedArray null. An empty list also leaves Followings null.
            JSONArray followings = obj.getJSONArray("following");
            if(followings != null && followings.length() > 0){
                Followings = new String[followings.length()];
                for(int i=0;i<followings.length();i++){
                    Followings[i] = followings.getString(i);
                }
            }
            JSONArray blockedlist = obj.getJSONArray("blocked");
            // BlockedArray is created only when the blocked list is non-empty; otherwise it stays
            // null.
            if(followings != null && blockedlist.length() > 0){
                BlockedArray = new String[blockedlist.length()];
                for(int i=0;i<blockedlist.length();i++){
                    BlockedArray[i] = blockedlist.getString(i);
                }
            }


        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.PlayerInfo,1);
        // The Parcel constructor reads the fields back in exactly this order, so the two must
        // change together.
        dest.writeArray(this.Followings);
        dest.writeArray(this.BlockedArray);
        dest.writeInt(this.Announcements);
        dest.writeParcelable(this.Settings,1);
        dest.writeParcelable(this.Account,1);
        dest.writeLong(this.AdTimeStamp);
        dest.writeString(this.PendingBatchId);
        dest.writeLong(this.LastBannerViewAt);
    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public MyPlayerInfo createFromParcel(Parcel in) {
            return new MyPlayerInfo(in);
        }

        @Override
        public MyPlayerInfo[] newArray(int size) {
            return new MyPlayerInfo[size];
        }
    };

    public MyPlayerInfo(Parcel in) {
        this.PlayerInfo = in.readParcelable(getClass().getClassLoader());
        // readArray returns Object[], so toStringArray casts each element back to String. A null
        // array stays null.
        this.Followings = toStringArray(in.readArray(getClass().getClassLoader()));
        this.BlockedArray = toStringArray(in.readArray(getClass().getClassLoader()));
        this.Announcements = in.readInt();
        this.Settings = in.readParcelable(getClass().getClassLoader());
        this.Account = in.readParcelable(getClass().getClassLoader());
        this.AdTimeStamp = in.readLong();
        this.PendingBatchId = in.readString();
        this.LastBannerViewAt = in.readLong();
    }

    private static String[] toStringArray(Object[] arr) {
        if (arr == null) return null;
        String[] out = new String[arr.length];
        for (int i = 0; i < arr.length; i++) {
            out[i] = (String) arr[i];
        }
        return out;
    }


}
