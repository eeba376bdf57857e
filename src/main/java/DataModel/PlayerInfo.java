/*
 * Represents a player profile: identity, counters, XP totals, social counts, privacy flags and
 * session timestamps. It can be built from a JSON object, from an id and name, or from a Parcel.
 * The JSON constructor maps snake_case keys to fields with per-key defaults, and derives some
 * values, such as TotalGame, Form and the login time, instead of reading them directly.
 * writeToParcel and the Parcel constructor share one positional layout, and equals compares
 * players by Id alone.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayerInfo implements Parcelable {
    public String Id;
    public String FacebookId;
    public String Name;
    public String AvatarUrl;
    public String CoverUrl;
    public String Platform;
    public String Country;
    public String Age;
    public long TotalWon;
    public long TotalLost;
    public long TotalGame;
    public long MaxVariant;
    public long Balance;
    public long Experience;
    public long Gem;
    public long DuelXp;
    public long ChallengeXp;
    public long BestMatchScore;
    public long BestPathLength;
    public long BestPathScore;
    public String BestMatchScoreId;
    public String BestPathLengthId;
    public String BestPathScoreId;
    public long BlockedByCount;
    public long BlockedCount;
    public long FollowedByCount;
    public long FollowedCount;
    public long LastLoginAt;
    public long GameCount;
    public long OpponentsCount;
    public boolean IsOnline;
    public int ChatConfig;
    public boolean IsHidden;
    public boolean IsPrivate;
    public int MaxInvitationAmount;
    public int MinInvitationAmount;
    public String Form;
    public boolean IsFacebookBinded;
    public boolean IsBeginner;
    public long AdTimeStamp;
    public long LastLogoutAt;
    public int Theme;
    public int Spin;
    public long DailyBonusClaimedAt;
    public long LastBannerViewAt;
    public long LiveXp;

    /**
     * Set only by this initializer and the Parcel constructor; the JSON constructor keeps
     * "undefined".
     */
    public String PendingBatchId="undefined";
    /**
     * Leaves every field at its Java default except PendingBatchId.
     */
    public PlayerInfo(){

    }
    /**
     * One catch covers the whole block. A bad value at one key leaves that field and all later
     * ones at their defaults, while earlier fields keep their parsed values. CoverUrl,
     * AdTimeStamp, Theme, DailyBonusClaimedAt and LastBannerViewAt have no key here and stay at
     * defaults.
     */
    public PlayerInfo(JSONObject jsonObject){

            try {
                Id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                // username wins over name; with neither key, Name stays null.
                if (jsonObject.has("username"))
                    Name = jsonObject.getString("username");
                else if (jsonObject.has("name"))
                    Name = jsonObject.getString("name");
                AvatarUrl = jsonObject.has("avatar_url") ? jsonObject.getString("avatar_url") : "";
                TotalWon = jsonObject.has("total_won") ? jsonObject.getLong("total_won") : 0;
                TotalLost = jsonObject.has("total_lost") ? jsonObject.getLong("total_lost") : 0;
                MaxVariant = jsonObject.has("max_variant") ? jsonObject.getLong("max_variant") : 0;
                // Balance comes from the coins key.
                Balance = jsonObject.has("coins") ? jsonObject.getLong("coins") : 0;
                Experience = jsonObject.has("xp") ? jsonObject.getLong("xp") : 0;
                Gem = jsonObject.has("gem") ? jsonObject.getLong("gem") : 0;
                Country = jsonObject.has("country") ? jsonObject.getString("country") : "";
                IsOnline = jsonObject.has("online") ? jsonObject.getBoolean("online") : false;
                Platform = jsonObject.has("platform") ? jsonObject.getString("platform") : "";
                ChallengeXp = jsonObject.has("challenge_xp") ? jsonObject.getLong("challenge_xp") : 0;
                DuelXp = jsonObject.has("duel_xp") ? jsonObject.getLong("duel_xp") : 0;
                LiveXp = jsonObject.has("live_xp") ? jsonObject.getLong("live_xp") : 0;
                // Derived rather than read: 7 wins and 3 losses give TotalGame 10. It must follow
                // the two reads above, or it would sum zeros.
                TotalGame = TotalWon + TotalLost;
                BestMatchScore = jsonObject.has("best_match_score") ? jsonObject.getLong("best_match_score") : 0;
                BestPathLength = jsonObject.has("best_path_length") ? jsonObject.getLong("best_path_length") : 0;
                BestPathScore = jsonObject.has("best_path_score") ? jsonObject.getLong("best_path_score") : 0;
                BlockedByCount = jsonObject.has("blocked_by_count") ? jsonObject.getLong("blocked_by_count") : 0;
                BlockedCount = jsonObject.has("blocked_count") ? jsonObject.getLong("blocked_count") : 0;
                FollowedByCount = jsonObject.has("followed_by_count") ? jsonObject.getLong("followed_by_count") : 0;
                FollowedCount = jsonObject.has("followed_count") ? jsonObject.getLong("followed_count") : 0;
                // getInt limits these counts to the int range even though the fields are long.
                GameCount = jsonObject.has("match_count") ? jsonObject.getInt("match_count") : 0;
                OpponentsCount = jsonObject.has("opponent_count") ? jsonObject.getInt("opponent_count") : 0;
                // Missing match ids become the string "undefined", not null or empty.
                BestMatchScoreId =jsonObject.has("best_match_score_match_id")?jsonObject.getString("best_match_score_match_id"):"undefined";
                BestPathLengthId =jsonObject.has("best_path_length_match_id")?jsonObject.getString("best_path_length_match_id"):"undefined";
                BestPathScoreId =jsonObject.has("best_path_score_match_id")?jsonObject.getString("best_path_score_match_id"):"undefined";
                ChatConfig = jsonObject.has("chat_config") ? jsonObject.getInt("chat_config") : 0;
                IsHidden = jsonObject.has("is_hidden") ? jsonObject.getBoolean("is_hidden") : false;
                IsPrivate = jsonObject.has("is_private") ? jsonObject.getBoolean("is_private") : false;
                MaxInvitationAmount = jsonObject.has("max_invitation_amount") ? jsonObject.getInt("max_invitation_amount") : 0;
                MinInvitationAmount = jsonObject.has("min_invitation_amount") ? jsonObject.getInt("min_invitation_amount") : 0;
                IsFacebookBinded = jsonObject.has("binded_account") ? jsonObject.getBoolean("binded_account") : false;
                // optBoolean gives false when the key is absent or not a boolean.
                IsBeginner = jsonObject.optBoolean("is_challenge_beginner");
                Spin = jsonObject.optInt("spins", 0);
                // Form joins the text of each integer in order, so [1, 0, 1] becomes "101". An
                // empty array gives "", and a missing key leaves Form null.
                if (jsonObject.has("form")) {
                    Form = "";
                    JSONArray resp = jsonObject.getJSONArray("form");
                    for (int i = 0; i < resp.length(); i++)
                        Form = Form + resp.getInt(i);
                }
                // The literal "undefined" becomes an empty string; a missing key leaves Age null.
                if (jsonObject.has("age"))
                    Age =jsonObject.getString("age").equals("undefined")?"":jsonObject.getString("age");
                if (jsonObject.has("last_seen_at")) {
                    // The value is taken as any type and parsed from its text, so 42 and "42" both
                    // work. A non-integer such as "undefined" or 12.5 sets 0.
                    Object object = jsonObject.get("last_seen_at");
                    try {
                        LastLoginAt = Long.parseLong(object.toString());
                    } catch (NumberFormatException ex) {
                        LastLoginAt = 0;
                    }
                }
                // A missing key defaults to "undefined" and therefore to 0; otherwise optLong
                // converts the value, giving 0 if it is not numeric.
                LastLogoutAt = jsonObject.optString("last_logout_at", "undefined").equals("undefined") ? 0 : jsonObject.optLong("last_logout_at");
                FacebookId=jsonObject.optString("fb_id");
                // Falls back to the logout time when no usable last-seen time arrived: login 0 and
                // logout 500 give LastLoginAt 500. It must run after both timestamps are parsed.
                if (LastLoginAt == 0 && LastLogoutAt > 0)
                    LastLoginAt = LastLogoutAt;
            } catch (Exception ex) {
                ex.printStackTrace();
            }

    }
    /**
     * Sets only identity. Counters are 0, strings other than Id and Name are null, and
     * PendingBatchId is "undefined".
     */
    public PlayerInfo(String id,String name){
        Id=id;
        Name=name;
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeString(FacebookId);
        dest.writeString(Name);
        dest.writeString(AvatarUrl);
        dest.writeString(CoverUrl);
        dest.writeString(Platform);
        dest.writeString(Country);
        dest.writeString(Age);
        dest.writeLong(TotalWon);
        dest.writeLong(TotalLost);
        dest.writeLong(TotalGame);
        dest.writeLong(MaxVariant);
        dest.writeLong(Balance);
        dest.writeLong(Experience);
        dest.writeLong(Gem);
        dest.writeLong(DuelXp);
        dest.writeLong(ChallengeXp);
        dest.writeLong(BestMatchScore);
        dest.writeLong(BestPathLength);
        dest.writeLong(BestPathScore);
        dest.writeString(BestMatchScoreId);
        dest.writeString(BestPathLengthId);
        dest.writeString(BestPathScoreId);
        dest.writeLong(BlockedByCount);
        dest.writeLong(BlockedCount);
        dest.writeLong(FollowedByCount);
        dest.writeLong(FollowedCount);
        dest.writeLong(LastLoginAt);
        dest.writeLong(GameCount);
        dest.writeLong(OpponentsCount);
        // Booleans are written as 1 or 0 and restored by comparing with 1.
        dest.writeInt(IsOnline ? 1 : 0);
        dest.writeInt(ChatConfig);
        dest.writeInt(IsHidden ? 1 : 0);
        dest.writeInt(IsPrivate ? 1 : 0);
        dest.writeInt(MaxInvitationAmount);
        dest.writeInt(MinInvitationAmount);
        dest.writeString(Form);
        dest.writeInt(IsFacebookBinded ? 1 : 0);
        dest.writeInt(IsBeginner?1:0);
        dest.writeLong(AdTimeStamp);
        dest.writeLong(ChallengeXp);
        dest.writeLong(DuelXp);
        dest.writeString(PendingBatchId);
        dest.writeLong(LastLogoutAt);
        dest.writeInt(Theme);
        dest.writeInt(Spin);
        dest.writeLong(DailyBonusClaimedAt);
        dest.writeLong(LastBannerViewAt);
        dest.writeLong(LiveXp);
    }
    /**
     * Android finds this CREATOR by reflection to rebuild a PlayerInfo from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public PlayerInfo createFromParcel(Parcel in) {
            return new PlayerInfo(in);
        }
        public PlayerInfo[] newArray(int size) {
            return new PlayerInfo[size];
        }
    };
    public PlayerInfo(Parcel in){
        Id=in.readString();
        FacebookId=in.readString();
        Name=in.readString();
        AvatarUrl=in.readString();
        CoverUrl=in.readString();
        Platform = in.readString();
        Country=in.readString();
        Age=in.readString();
        TotalWon=in.readLong();
        TotalLost=in.readLong();
        TotalGame=in.readLong();
        MaxVariant=in.readLong();
        Balance=in.readLong();
        Experience=in.readLong();
        Gem=in.readLong();
        DuelXp=in.readLong();
        ChallengeXp=in.readLong();
        BestMatchScore = in.readLong();
        BestPathLength = in.readLong();
        BestPathScore = in.readLong();
        BestMatchScoreId=in.readString();
        BestPathLengthId=in.readString();
        BestPathScoreId=in.readString();
        BlockedByCount = in.readLong();
        BlockedCount = in.readLong();
        FollowedByCount = in.readLong();
        FollowedCount = in.readLong();
        LastLoginAt = in.readLong();
        GameCount = in.readLong();
        OpponentsCount = in.readLong();
        IsOnline=in.readInt()==1;
        ChatConfig=in.readInt();
        IsHidden=in.readInt()==1;
        IsPrivate=in.readInt()==1;
        MaxInvitationAmount = in.readInt();
        MinInvitationAmount = in.readInt();
        Form=in.readString();
        IsFacebookBinded=in.readInt()==1;
        IsBeginner=in.readInt()==1;
        AdTimeStamp=in.readLong();
        ChallengeXp=in.readLong();
        DuelXp=in.readLong();
        PendingBatchId=in.readString();
        LastLogoutAt=in.readLong();
        Theme=in.readInt();
        Spin=in.readInt();
        DailyBonusClaimedAt=in.readLong();
        LastBannerViewAt=in.readLong();
        LiveXp=in.readLong();
    }

    /**
     * Equality uses Id alone and handles null: two players with null Ids are equal, and a null or
     * non-PlayerInfo argument gives false. Fields such as Name or Balance play no part.
     */
    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof PlayerInfo))
            return false;
        PlayerInfo otherPlayer=(PlayerInfo)obj;
        return Id == null ? otherPlayer.Id == null : Id.equals(otherPlayer.Id);
    }
}
