/*
 * Holds the game's tunable settings, such as reward amounts, login bonuses, spin and banner
 * rewards, categories, per-difficulty turn times and XP ranges, and builds them in one of three
 * ways. The Resources constructor supplies offline defaults, taking categories from Statics. The
 * JSONObject constructor fills fields from a JSON payload, falling back per key to field
 * initializers or fixed values. The Parcel constructor rebuilds an instance written by
 * writeToParcel. Both parcel methods must keep the same field order, because a Parcel carries
 * values by position only.
 */
package DataModel;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wordsearch.Statics;

public class Params implements Parcelable {
    public BannerViewSpinReward BannerViewSpinReward;
    public String Version;
    /**
     * Field initializers run before either constructor body, so the JSON constructor's optInt
     * fallbacks for this and the other initialized rewards use these values; for example, a
     * payload without fb_invite_accepted_reward yields 10.
     */
    public int FbInviteAcceptedReward = 10;
    public int FbInviteReward = 1;
    public int FbToMobileReward=200;
    public BannerReward[] BannerRewards;
    public SpinItem[] SpinRewards;
    public int ChallengeLimit;
    public int DailySpinBonus;
    public int FacebookLogin=200;
    public int EmailLogin=100;
    /**
     * The Resources constructor never assigns GoogleLogin, so offline defaults get this
     * initializer value of 200.
     */
    public int GoogleLogin=200;
    public boolean DisableGoogleLogin;
    public CategoryItem[] Categories;
    public CategoryItem[] SubCategories;
    public TurnTimeItem TurnTimes;
    /**
     * Maps the four difficulty names pro, easy, medium and hard to a two-element int array; the
     * map is empty when a JSON payload had no xp_ranges.
     */
    public HashMap<String, int[]> XpRanges;
    public int AdInterstitialPeriod;
    public long TurnTime;
    public String CatogoryImageBaseUrl;
    /**
     * Offline defaults: rewards, ad period, category lists from Statics, a fixed turn-time table
     * and XP ranges. Fields not set here keep Java defaults, e.g. ChallengeLimit 0, DailySpinBonus
     * 0 and Version null.
     */
    public Params(Resources res)
    {
        FbInviteAcceptedReward=10;
        FbInviteReward=1;
        FacebookLogin=200;
        FbToMobileReward=200;
        EmailLogin=100;
        AdInterstitialPeriod=5;
        Categories=Statics.getCategories(res);
        SubCategories=Statics.getSubCategories(res);
        CatogoryImageBaseUrl="https://msmws.s3.amazonaws.com/categories/";
        try {
            // If TurnTimeItem throws, TurnTimes stays null, but the XP ranges below are still
            // filled because the catch lets execution continue.
            TurnTimes = new TurnTimeItem(new JSONObject("{\"easy\": 500,\"hard\": 1000,\"medium\": 750,\"pro\": 1500}"));
        }
        catch (Exception ex){
            ex.printStackTrace();
        }
        XpRanges=new HashMap<>();
        // Every difficulty starts with the same pair {0, -1}; the JSON constructor builds a new
        // map instead of editing this one.
        XpRanges.put("pro",new int[]{0,-1});
        XpRanges.put("easy",new int[]{0,-1});
        XpRanges.put("medium",new int[]{0,-1});
        XpRanges.put("hard",new int[]{0,-1});
    }
    /**
     * Only JSONException is caught, and it aborts the rest of the block. Fields parsed before the
     * failing key keep their values, and later ones keep initializer or Java defaults. Categories
     * and SubCategories are not loaded from resources here, so they stay null unless the payload
     * supplies non-empty arrays.
     */
    public Params(JSONObject object)
    {
        try {
            FbInviteAcceptedReward = object.optInt("fb_invite_accepted_reward",FbInviteAcceptedReward);
            FbInviteReward = object.optInt("fb_invite_coin_reward",FbInviteReward);
            FbToMobileReward = object.optInt("fb_to_mobile_reward",FbToMobileReward);
            Version = object.optString("min_android_version", "");
            AdInterstitialPeriod=object.optInt("ad_interstitial_period",5);
            // Acts like optInt with a fallback, except that a present but non-numeric value throws
            // and ends parsing.
            FacebookLogin = object.has("fb_login_coins_reward") ? object.getInt("fb_login_coins_reward") : FacebookLogin;
            EmailLogin=object.optInt("email_login_reward",EmailLogin);
            GoogleLogin=object.optInt("google_login_coins_reward",GoogleLogin);
            // True only when the key holds the number 1; 0, any other number or a missing key
            // gives false.
            DisableGoogleLogin=object.has("disable_google_login") && object.getInt("disable_google_login")==1;
            // The default of 3 exists only in this constructor; the Resources path leaves
            // ChallengeLimit at 0.
            ChallengeLimit = object.has("challenge_limit") ? object.getInt("challenge_limit") : 3;
            BannerViewSpinReward=object.has("banner_view_spin_rewards")?new DataModel.BannerViewSpinReward(object.getJSONObject("banner_view_spin_rewards")):new DataModel.BannerViewSpinReward();
            // DailySpinBonus stays 0 when daily_bonus is missing, and becomes 1 when the object
            // exists without a spin key.
            JSONObject object1=object.optJSONObject("daily_bonus");
            if(object1!=null) {
                DailySpinBonus=object1.optInt("spin",1);
            }
            if (object.has("banner_view_rewards")) {
                JSONArray array = object.getJSONArray("banner_view_rewards");
                // An empty array leaves BannerRewards null rather than zero-length; the same holds
                // for the three arrays below, so readers must null-check them.
                if (array.length() > 0) {
                    BannerRewards = new BannerReward[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        BannerReward item = new BannerReward(array.getJSONObject(i));
                        BannerRewards[i] = item;
                    }
                }
            }
            if (object.has("spin_rewards")) {
                JSONArray array = object.getJSONArray("spin_rewards");
                if (array.length() > 0) {
                    SpinRewards = new SpinItem[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        SpinItem item = new SpinItem(array.getJSONObject(i));
                        // Rank is 1-based by position in the payload: the third element gets Rank
                        // 3.
                        item.Rank = i + 1;
                        SpinRewards[i] = item;
                    }
                }
            }
            if (object.has("categories")) {
                JSONArray array = object.getJSONArray("categories");
                if (array.length() > 0) {
                    Categories = new CategoryItem[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        CategoryItem item = new CategoryItem(array.getJSONObject(i));
                        Categories[i] = item;
                    }
                }
            }
            if (object.has("sub_categories")) {
                JSONArray array = object.getJSONArray("sub_categories");
                if (array.length() > 0) {
                    SubCategories = new CategoryItem[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        CategoryItem item = new CategoryItem(array.getJSONObject(i));
                        SubCategories[i] = item;
                    }
                }
            }
            // A missing turn_times gives an empty TurnTimeItem rather than null.
            TurnTimes = object.has("turn_times") ? new TurnTimeItem(object.getJSONObject("turn_times")) : new TurnTimeItem();
            // optString without a fallback yields an empty string when the key is absent, and
            // optLong below yields 0.
            CatogoryImageBaseUrl=object.optString("category_image_base_url");
            TurnTime=object.optLong("turn_time");
            // Without xp_ranges this map stays empty, unlike the Resources constructor, which
            // fills all four keys.
            XpRanges=new HashMap<>();
            if(object.has("xp_ranges")) {
                JSONObject ranges = object.getJSONObject("xp_ranges");
                // Once xp_ranges exists, all four keys are required. A missing one throws, leaving
                // earlier levels in the map and later ones absent.
                JSONArray jsonArray = ranges.getJSONArray("pro");
                int[] range = new int[2];
                // Copies at most two values and leaves the rest zero: [100] becomes {100, 0}, and
                // [10, 20, 30] becomes {10, 20}.
                for (int j = 0; j < jsonArray.length()&&j<2 ; j++) {
                    range[j] = jsonArray.getInt(j);
                }
                XpRanges.put("pro", range);
                jsonArray = ranges.getJSONArray("easy");
                range = new int[2];
                for (int j = 0; j < jsonArray.length()&&j<2 ; j++) {
                    range[j] = jsonArray.getInt(j);
                }
                XpRanges.put("easy",range);
                jsonArray = ranges.getJSONArray("medium");
                range = new int[2];
                for (int j = 0; j < jsonArray.length()&&j<2; j++) {
                    range[j] = jsonArray.getInt(j);
                }
                XpRanges.put("medium", range);
                jsonArray = ranges.getJSONArray("hard");
                range = new int[2];
                for (int j = 0; j < jsonArray.length()&&j<2; j++) {
                    range[j] = jsonArray.getInt(j);
                }
                XpRanges.put("hard", range);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }
    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Version);
        dest.writeInt(FbInviteAcceptedReward);
        dest.writeInt(FbInviteReward);
        dest.writeInt(FbToMobileReward);
        dest.writeInt(FacebookLogin);
        dest.writeInt(EmailLogin);
        dest.writeInt(GoogleLogin);
        dest.writeInt(DisableGoogleLogin?1:0);
        dest.writeParcelableArray(BannerRewards, 1);
        dest.writeParcelableArray(SpinRewards, 1);
        dest.writeInt(ChallengeLimit);
        dest.writeInt(DailySpinBonus);
        dest.writeParcelable(BannerViewSpinReward, 1);
        dest.writeParcelableArray(Categories, 1);
        dest.writeParcelableArray(SubCategories, 1);
        dest.writeParcelable(TurnTimes, 1);
        dest.writeLong(TurnTime);
        dest.writeString(CatogoryImageBaseUrl);
        // HashMap and int[] are both Serializable, so the whole map goes through Java
        // serialization and comes back through an unchecked cast.
        dest.writeSerializable(XpRanges);
        dest.writeInt(AdInterstitialPeriod);
    }
    /**
     * Converts the Parcelable[] returned by readParcelableArray into a typed array such as
     * BannerReward[]; a null array read back stays null.
     */
    private static <T> T[] copyArray(Parcelable[] src, Class<? extends T[]> type) {
        return src == null ? null : Arrays.copyOf(src, src.length, type);
    }
    /**
     * Android locates this public static CREATOR field by reflection when unparcelling Params.
     */
    public static final Creator CREATOR = new Creator() {
        public Params createFromParcel(Parcel in) {
            return new Params(in);
        }
        public Params[] newArray(int size) {

            return new Params[size];
        }
    };
    public Params(Parcel in)
    {
        Version=in.readString();
        FbInviteAcceptedReward=in.readInt();
        FbInviteReward=in.readInt();
        FbToMobileReward=in.readInt();
        FacebookLogin=in.readInt();
        EmailLogin=in.readInt();
        GoogleLogin=in.readInt();
        DisableGoogleLogin=in.readInt()==1;
        // Passes the Params class loader so the nested Parcelable classes of this package can be
        // resolved.
        BannerRewards=copyArray(in.readParcelableArray(getClass().getClassLoader()), BannerReward[].class);
        SpinRewards=copyArray(in.readParcelableArray(getClass().getClassLoader()), SpinItem[].class);
        ChallengeLimit=in.readInt();
        DailySpinBonus=in.readInt();
        BannerViewSpinReward=in.readParcelable(getClass().getClassLoader());
        Categories=copyArray(in.readParcelableArray(getClass().getClassLoader()), CategoryItem[].class);
        SubCategories=copyArray(in.readParcelableArray(getClass().getClassLoader()), CategoryItem[].class);
        TurnTimes=in.readParcelable(getClass().getClassLoader());
        TurnTime=in.readLong();
        CatogoryImageBaseUrl=in.readString();
        XpRanges=(HashMap<String, int[]>)in.readSerializable();
        AdInterstitialPeriod=in.readInt();
    }
}
