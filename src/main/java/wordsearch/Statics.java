/*
 * Holds app-wide static state and helpers for a word-search game: screen metrics and the pixel
 * sizes derived from them, coin and room tables, shared view models and preloaded bomb bitmaps.
 * initialize(Context) fills the maps and bitmaps. InitializeDrawpath(Activity) sets Density and
 * the pixel sizes once and starts the ad SDK and crash reporting; DpToPx returns 0 until Density
 * is set, so that setup must run first. The image helpers build Universal Image Loader options and
 * URLs, and when the image belongs to the signed-in profile held in MyProfileViewModel they prefer
 * a locally cached photo. Other helpers read JSON assets for countries and categories, write long
 * log text in chunks, hash with MD5, and assemble the ad request query string from profile, device
 * and location data.
 */
package wordsearch;

import Api.WSApi;

import DataModel.CategoryItem;
import DataModel.Config;
import DataModel.CountryItem;
import DataModel.MSUser;
import DataModel.Message;
import DataModel.NotificationItem;
import DataModel.PlayerInfo;
import DataModel.PurchaseItem;
import DataModel.VideoWatchSpinKey;

import GameEngine.manager.WSSGameManager;

import RenviTia.DPMyAnnouncementsViewModel;
import RenviTia.MSMatchesViewModel;
import RenviTia.MSMyChatsViewModel;
import RenviTia.MSProfileViewModel;

import prinerel.sdk.base.PrineRel;
import prinerel.sdk.base.PrineRelConfiguration;
import prinerel.sdk.base.PrineRelLocation;
import prinerel.sdk.base.PrineRelPreferences;
import prinerel.sdk.base.PrineRelUtil;

import ads.AdInterstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import billing.IabHelper;

import com.ccgames.wordsearch.R;
import com.crashlytics.android.Crashlytics;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import content.GamesActivity;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class Statics {

    /**
     * Server configuration; LoadCategoryImage reads Configs.CatogoryImageBaseUrl from it and does
     * nothing while this or its Configs field is null.
     */
    public static Config ConfigParams;
    /**
     * Pixel sizes derived from fixed dp values in InitializeDrawpath; they stay 0 until that
     * method has run once.
     */
    public static int MediumRoundIndicatorInPx, SmallRoundIndicatorInPx, BigRoundIndicatorInPx, BrickTouchMarginInPx, ColumnWidthInPx, BonusPaddingInPx, BonusTopPaddingInPx;
    /**
     * Decoded once from drawable resources in initialize; null before that.
     */
    public static Bitmap RedBomb, YellowBomb, GreenBomb, BlueBomb, PurpleBomb;

    /**
     * Raw display size in pixels, copied from DisplayMetrics in InitializeDrawpath.
     */
    public static long ScreenWidthInPx, ScreenHeightInPx;
    /**
     * Maps a coin amount to a coin type, e.g. 5000 -> 2; the keys are the same ten values as
     * CoinArr, and the LinkedHashMap keeps them in ascending insertion order.
     */
    public static Map<Integer, Integer> VariantCoinTypeMap;
    public static IabHelper IAB;
    /**
     * Keyed by the names in Difficulties; filled in initialize with 1, 2, 5 and 10 for easy,
     * medium, hard and pro.
     */
    public static HashMap<String, Long> ChallengeRoomCoins;
    public static long AppTakenToBackgroundAt;

    public static ArrayList<String> FacebookFriends;
    public static boolean GOOGLE_ACHIEVEMENT_ACTIVITY_IN_USE;
    public static AdInterstitial AD_INTERSTITIAL_VIDEO;
    public static int[] TotalWonArr = {0, 2, 4, 7, 12, 22, 42, 62, 82, 102};
    public static int[] CoinArr = {100, 200, 500, 1000, 5000, 10000, 50000, 100000, 500000, 1000000};
    /**
     * Set only by InitializeDrawpath from the screen width in dp (and height for the two smallest
     * classes); 0 means not yet computed.
     */
    public static int ScreenCategory = 0;//1-extrasmall 2-small 3-medium 4-large 5-huge
    public static boolean IS_AGENTS_STARTED = false;
    public static boolean UpdateNeeded = false;
    public static boolean IsReachable = false;

    public static float Density;
    /**
     * Replaced in initialize by the app's FLAG_DEBUGGABLE bit, so the false default only holds
     * before that call.
     */
    public static boolean IS_DEBUG = false;
    public static WSSGameManager gameManager;
    public static String CROPPED_PHOTO_NAME = "croppedDP.jpg";
    public static String UnsentCommand = "";

    public static Map<String, PurchaseItem> PurchaseMap;
    public static long lastVersionControlCalled;
    public static DPMyAnnouncementsViewModel MyNotificationsViewModel;
    public static CommunityListCriteria CommunityCriteria;
    public static NotificationItem ClickedNotificationItem;
    public static boolean IntPreparedForLastScreen = false;
    public static PlayerInfo LastProfilePlayer = null;
    public static String RegId;
    public static MSMyChatsViewModel MyChatsViewModel;
    public static ArrayList<CountryItem> Countries = new ArrayList<>();
    public static int ShowClaimBonus = 0;
    /**
     * Read once when the class loads, from a JVM system property if present, otherwise the
     * built-in default.
     */
    public static String HOST = System.getProperty("wordsearch.host", "https://api.wordsearch-server.example:4431/");
    public static String AD_HOST = System.getProperty("ads.host", "https://go.prinerel.com/");
    public static MSMatchesViewModel MyMatchesViewModel;
    public static MSProfileViewModel MyProfileViewModel;
    /**
     * Vector, so individual add and remove calls are synchronized when several threads queue
     * duels.
     */
    public static Vector<Object> DuelQueueToSend = new Vector<>();
    /**
     * Held weakly so a finished layout can still be garbage-collected; readers such as
     * showNetworkMessage must re-read it and expect null.
     */
    public static WeakReference<Layout> LayoutOnTop;
    public static boolean AskChallengeVideoWatchSpinKey = false;
    public static VideoWatchSpinKey ChallengeVideoWatchSpinKey = null;
    /**
     * Base onboarding tab counts indexed by screen type 0, 1 and 2.
     */
    public static final int[] ONBOARDING_TAB_COUNT = {5, 1, 1};

    /**
     * Returns the base count for the screen, and while the duel onboarding flag is still 0,
     * screens 1 and 2 also include screen 0's tabs: screenType 1 unseen gives 1 + 5 = 6, seen
     * gives 1; screenType 0 gives 5 either way. An index outside 0..2 throws
     * ArrayIndexOutOfBoundsException before the switch.
     */
    public static int GetOnboardingTabCount(int screenType)
    {
        boolean isDuelSeen = DPPreferences.getInstance(null).getInt("KEY_DUEL_ONBOARDING_SEEN") != 0;
        int orgCount = ONBOARDING_TAB_COUNT[screenType];
        if (isDuelSeen) return orgCount;
        switch (screenType)
        {
            case 1: //Duel My Duels
                orgCount += ONBOARDING_TAB_COUNT[0];
                break;
            case 2: //Duel My Matches Room
                orgCount += ONBOARDING_TAB_COUNT[0];
                break;
            default:
                break;
        }
        return orgCount;
    }

    /**
     * Lower-case names used as the keys of ChallengeRoomCoins.
     */
    public final static String[] Difficulties = { "easy", "medium", "hard", "pro" };

    public static int DefaultBrickType = 2;

    /**
     * Builds the coin-type and challenge-room tables, empty purchase map and community criteria,
     * and decodes the five bomb bitmaps; each call replaces the earlier objects.
     */
    public static void initialize(Context context)
    {
        VariantCoinTypeMap = new LinkedHashMap<>();
        VariantCoinTypeMap.put(100, 1);
        VariantCoinTypeMap.put(200, 1);
        VariantCoinTypeMap.put(500, 1);
        VariantCoinTypeMap.put(1000, 1);
        VariantCoinTypeMap.put(5000, 2);
        VariantCoinTypeMap.put(10000, 2);
        VariantCoinTypeMap.put(50000, 2);
        VariantCoinTypeMap.put(100000, 2);
        VariantCoinTypeMap.put(500000, 3);
        VariantCoinTypeMap.put(1000000, 3);

        PurchaseMap = new LinkedHashMap<>();
        CommunityCriteria = new CommunityListCriteria();

        RedBomb = BitmapFactory.decodeResource(context.getResources(), R.drawable.spin_bomb1);
        YellowBomb = BitmapFactory.decodeResource(context.getResources(), R.drawable.spin_bomb2);
        GreenBomb = BitmapFactory.decodeResource(context.getResources(), R.drawable.spin_bomb3);
        BlueBomb = BitmapFactory.decodeResource(context.getResources(), R.drawable.spin_bomb4);
        PurpleBomb = BitmapFactory.decodeResource(context.getResources(), R.drawable.spin_bomb5);

        ChallengeRoomCoins = new HashMap<>();
        ChallengeRoomCoins.put("hard", 5L);
        ChallengeRoomCoins.put("medium", 2L);
        ChallengeRoomCoins.put("easy", 1L);
        ChallengeRoomCoins.put("pro", 10L);

        // True only when the FLAG_DEBUGGABLE bit is set in the application's flags.
        IS_DEBUG = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
    }

    /**
     * Builds the avatar URL for a requested display width. A FacebookImageQuality of 0 returns an
     * empty string, so callers' loaders show their empty-URI placeholder instead of fetching
     * anything.
     */
    private static String GetAvatarUrl(String imageUrl, long desiredWidthDp)
    {
        if (MSUser.getInstance().Settings.FacebookImageQuality == 0) return "";

        // The quality is a percentage applied by integer division: width 60dp at density 2 is
        // 120px; quality 50 gives 100/50 = 2 and 60px, quality 30 gives 100/30 = 3 and 40px,
        // quality 100 keeps 120px.
        long widthPx = Statics.DpToPx(desiredWidthDp) / (100 / MSUser.getInstance().Settings.FacebookImageQuality);
        // URLs with a "/4/" segment get a size bucket instead: up to 80px -> 1, 81 to 160 -> 2,
        // 161 to 320 -> 3, larger -> 4. Other URLs that are non-empty and not the literal text
        // undefined or null get width and height query parameters with the same pixel value, and
        // the rest fall back to a fixed placeholder avatar address.
        if (imageUrl != null && imageUrl.contains("/4/"))
        {
            int imageWidth = 1;
            if (widthPx <= 80) imageWidth = 1;
            else if (widthPx > 80 && widthPx < 161) imageWidth = 2;
            else if (widthPx > 160 && widthPx < 321) imageWidth = 3;
            else imageWidth = 4;
            // String.replace changes every "/4/" occurrence in the URL, not only the first.
            imageUrl = imageUrl.replace("/4/", "/" + imageWidth + "/");
        }
        else
            imageUrl = (imageUrl != null && !imageUrl.equals("") && !imageUrl.equals("undefined") && !imageUrl.equals("null")) ? imageUrl + "?width=" + widthPx + "&height=" + widthPx : String.format("http://avatars.wordsearch-cdn.example/%d/profile_empty1.jpg", 1);


        return imageUrl;
    }

    /**
     * For the signed-in user's own id, a cached bitmap at the requested pixel width is shown
     * directly and the method returns without calling the listener. Otherwise the avatar URL is
     * loaded with a rounded displayer whose corner radius equals the full pixel width, which is
     * large enough to draw the image as a circle.
     */
    public static void LoadRoundedAvatarImage(String imageUrl, long desiredWidthDp, ImageView imageView, String userId, ImageLoadingListener imageLoadingListener)
    {
        // A null userId simply fails the equals test, so the network path is used.
        if (MyProfileViewModel != null && MyProfileViewModel.mDPPlayerInfo != null && MyProfileViewModel.mDPPlayerInfo.Id.equals(userId))
        {
            Bitmap profileImageFromCache = DPPreferences.getInstance(imageView.getContext()).GetProfileImageFromCache(Statics.DpToPx(desiredWidthDp));
            if (profileImageFromCache != null) {
                imageView.setImageBitmap(profileImageFromCache);
                return;
            }
        }

        DisplayImageOptions profileImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_empty)
                .showImageForEmptyUri(R.drawable.profile_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(Statics.DpToPx(desiredWidthDp)))
                .build();

        String configuredUrl = GetAvatarUrl(imageUrl ,desiredWidthDp);
	    ImageLoader.getInstance().displayImage(configuredUrl, imageView, profileImageOptions, imageLoadingListener);
    }

    /**
     * Unlike the listener overload, the own-user case here keeps the loader path but swaps the URL
     * for the cached local file, prefixed with "file:/", so rounding and caching still apply; with
     * no cached file the configured network URL is used.
     */
    public static void LoadRoundedAvatarImage(String imageUrl, long desiredWidthDp, ImageView imageView, String userId)
    {
        DisplayImageOptions profileImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.profile_empty)
                .showImageForEmptyUri(R.drawable.profile_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(Statics.DpToPx(desiredWidthDp)))
                .build();

        String configuredUrl = GetAvatarUrl(imageUrl ,desiredWidthDp);
                if (MyProfileViewModel != null && MyProfileViewModel.mDPPlayerInfo != null && MyProfileViewModel.mDPPlayerInfo.Id.equals(userId))
        {
            String url = DPPreferences.getInstance(imageView.getContext()).GetProfileImageUrlFromCache();
            if(url != null)
                configuredUrl = "file:/" + url;
        }

	    ImageLoader.getInstance().displayImage(configuredUrl, imageView, profileImageOptions);
    }

    /**
     * Loads a friend's picture from the URL exactly as given, without the quality and size
     * rewriting of GetAvatarUrl, and shows an animated placeholder while loading.
     */
    public static void LoadRoundedFriendImage(String imageUrl, long desiredWidthDp, ImageView imageView)
    {
        DisplayImageOptions profileImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.anim_image_loading)
                .showImageForEmptyUri(R.drawable.profile_empty)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .displayer(new RoundedBitmapDisplayer(Statics.DpToPx(desiredWidthDp)))
                .build();

        ImageLoader.getInstance().displayImage(imageUrl, imageView, profileImageOptions);
    }

    /**
     * Square, unrounded version of the avatar loader with the same own-user cache shortcut and URL
     * sizing.
     */
    public static void LoadNormalAvatarImage(String imageUrl, long desiredWidthDp, ImageView imageView ,String userId)
    {
        if (MyProfileViewModel != null && MyProfileViewModel.mDPPlayerInfo != null && MyProfileViewModel.mDPPlayerInfo.Id.equals(userId))
        {
            Bitmap profileImageFromCache = DPPreferences.getInstance(imageView.getContext()).GetProfileImageFromCache(Statics.DpToPx(desiredWidthDp));
            if (profileImageFromCache != null) {
                imageView.setImageBitmap(profileImageFromCache);
                return;
            }
        }

        DisplayImageOptions profileImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.rounded_seperator)
                .showImageForEmptyUri(R.drawable.rounded_seperator)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        String configuredUrl = GetAvatarUrl(imageUrl ,desiredWidthDp);

        ImageLoader.getInstance().displayImage(configuredUrl, imageView, profileImageOptions);
    }

    /**
     * Fetches a purchase item's image from a density folder under the given base URL, in the form
     * base/dpi/packageName.png.
     */
    public static void LoadPurchaseItemImage(String imageUrl, ImageView imageView, String packageName)
    {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        // Density bucket: 3.0 and above -> 3, above 1.0 -> 2, otherwise 1; density 2.625 gives 2,
        // density 1.0 gives 1, and an unset Density of 0 gives 1.
        int dpi = Density >= 3 ? 3 : Density > 1 ? 2 : 1;

        imageUrl = imageUrl + "/" + dpi + "/" + packageName + ".png";

        Statics.log("PURCHASE", imageUrl);

        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
    }

    /**
     * The flags forHomeScreen and selected do not change the result; this overload builds the same
     * URL and options as the two-argument one. The base URL has the dpi bucket appended with no
     * separator, so it must already end with one.
     */
    public static void LoadCategoryImage(ImageView imageView, int category, boolean forHomeScreen, boolean selected)
    {

        if (Statics.ConfigParams == null || Statics.ConfigParams.Configs == null) return;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        int dpi = Density >= 3 ? 3 : Density > 1 ? 2 : 1;

        String imageUrl = Statics.ConfigParams.Configs.CatogoryImageBaseUrl + dpi + "/" + category + ".png";

        Statics.log("CATEGORY", imageUrl);

        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
    }

    public static void LoadCategoryImage(ImageView imageView, int category)
    {

        if (Statics.ConfigParams == null || Statics.ConfigParams.Configs == null) return;

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        int dpi = Density >= 3 ? 3 : Density > 1 ? 2 : 1;

        String imageUrl = Statics.ConfigParams.Configs.CatogoryImageBaseUrl + dpi + "/" + category + ".png";

        Statics.log("CATEGORY", imageUrl);

        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
    }

    /**
     * Loads a clue image from the given URL with no placeholder drawables, cached in memory and on
     * disk.
     */
    public static void LoadClueImage(ImageView imageView, String imageUrl)
    {

        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build();

        ImageLoader.getInstance().displayImage(imageUrl, imageView, options);
    }

    /**
     * Returns true at once when Density is already set, leaving everything else untouched;
     * otherwise reads the display metrics, derives every pixel size, starts the ad SDK and crash
     * reporting, and returns false, so a false result marks the first setup.
     */
    public static boolean InitializeDrawpath(Activity activity)
    {
        if (Density > 0) return true;

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        Density = dm.density;
        Statics.ScreenWidthInPx = dm.widthPixels;
        Statics.ScreenHeightInPx = dm.heightPixels;
        Statics.BonusPaddingInPx = Statics.DpToPx(4);
        Statics.BonusTopPaddingInPx = Statics.DpToPx(3);
        // Width thresholds in dp: 800+ -> 5, 480+ -> 4, 330+ -> 3, and below that a height of
        // 500dp or more -> 2, otherwise 1; a 1080px-wide screen at density 3 is 360dp wide and
        // gets category 3.
        ScreenCategory = Statics.PxToDp(dm.widthPixels) >= 800 ? 5 : Statics.PxToDp(dm.widthPixels) >= 480 ? 4 : Statics.PxToDp(dm.widthPixels) >= 330 ? 3 : Statics.PxToDp(dm.heightPixels) >= 500 ? 2 : 1;
        // Column widths of 90, 60, 40, 40 and 36 dp for categories 5 down to 1; category 3 at
        // density 3 gives 120px.
        ColumnWidthInPx = Statics.DpToPx(ScreenCategory == 5 ? 90 : ScreenCategory == 4 ? 60 : ScreenCategory == 3 ? 40 : ScreenCategory == 2 ? 40 : 36);
        Statics.BrickTouchMarginInPx = Statics.DpToPx(4);
        Statics.BigRoundIndicatorInPx = Statics.DpToPx(15);
        Statics.SmallRoundIndicatorInPx = Statics.DpToPx(10);
        Statics.MediumRoundIndicatorInPx = Statics.DpToPx(12);

        // The ad SDK is initialized only once per process; it gets the profile age from getAge and
        // a gender that getGender always reports as 0.
        if (!PrineRel.getInstance().isInited()) {
            PrineRelConfiguration.Builder configuration = new PrineRelConfiguration.Builder(activity, activity.getString(R.string.amr_application_id));

            configuration.executor(ApplicationStart.getExecutor());
            configuration.interests("Gamer");
            configuration.gender(getGender());
            configuration.age(getAge());

            PrineRel.getInstance().init(configuration.build());
        }

        // The flag is set before starting so a failing start is not retried, and each start sits
        // in its own try so one failure does not block the other.
        if (!Statics.IS_AGENTS_STARTED) {
            Statics.IS_AGENTS_STARTED = true;
            try {
                startTapjoy(activity);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                Fabric.with(activity, new Crashlytics());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    public static void startTapjoy(final Activity activity)
    {
    }

    /**
     * Returns an empty string when the stored registration id is missing or shorter than four
     * characters, or when it was saved under a different versionCode than the running app, so the
     * caller can tell that a new registration is needed.
     */
    public static String GetRegistrationIdForGCM(Context context)
    {
        String registrationId = DPPreferences.getInstance(context).getString("KEY_PROPERTY_REG_ID");

        if (registrationId == null || registrationId.isEmpty() || registrationId.length() < 4) {
            Statics.log("REGISTER_GCM", "Registration not found.");
            return "";
        }

        // Integer.MIN_VALUE as the default means an id saved without a version never matches a
        // real versionCode.
        int registeredVersion = DPPreferences.getInstance(context).getInt("KEY_PROPERTY_APP_VERSION", Integer.MIN_VALUE);

        int currentVersion = GetAppVersion(context);

        if (registeredVersion != currentVersion) {
            Statics.log("REGISTER_GCM", "App version changed.");
            return "";
        }

        return registrationId;
    }

    /**
     * Reads versionCode for this app's own package; the NameNotFoundException is rethrown as a
     * RuntimeException.
     */
    public static int GetAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }


    /**
     * The tag comes from the module: an Activity gives its local class name, another Context its
     * full class name, a String is used as is, and anything else gives an empty tag. The text is
     * cut into 4000-character pieces: 9000 characters log as [0,4000), [4000,8000) and
     * [8000,9000).
     */
    public static void log(Object module, String text)
    {
        int maxLogSize = 4000;

        if (text == null)
            text = "";

        String logString = "";

        if (module instanceof Activity)
            logString = ((Activity) module).getLocalClassName();
        else if (module instanceof Context)
            logString = ((Context) module).getClass().getName();
        else if (module instanceof String)
            logString = (String) module;

        // Logcat truncates long lines, so the text is written in chunks
        for (int i = 0; i <= text.length() / maxLogSize; i++)
            Log.i(logString, text.substring(i * maxLogSize, text.length() - i * maxLogSize > maxLogSize ? (i * maxLogSize) + maxLogSize : (i * maxLogSize) + (text.length() - i * maxLogSize)));
    }

    /**
     * Takes the index of the last dot before removing "Activity", then cuts after it:
     * "com.app.GamesActivity" gives index 7 and "Games".
     */
    public static String getAnalyticsScreenName(String fullclassname, boolean isTab)
    {
        int idx = fullclassname.lastIndexOf(".");
        String screenName = fullclassname.replace("Activity", "").substring(idx + 1);

        Statics.log("ANALYTICS_", screenName);
        return screenName;
    }

    /* Load Countries */


    public static JSONObject loadJSONFromAsset(Resources act, String fileName) {
        // Reads the whole asset into a buffer sized by available(), decodes it as UTF-8 and parses
        // one JSON object; any I/O or parse error is printed and null is returned.
        String json = null;
        try {
            InputStream is = act.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, "UTF-8");
            return new JSONObject(json);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Loads the English country list only once: a non-empty Countries list returns at once. If
     * parsing fails midway, the items added so far stay in the list.
     */
    public static void LoadCountries(Activity act) {
        if (Countries != null && Countries.size() > 0) return;

        String fileName = "countries/countryList_en.json";

        JSONObject obj = loadJSONFromAsset(act.getResources(), fileName);
        if (obj != null) {
            try {
                if (obj.getJSONArray("list") != null) {
                    for (int i = 0; i < obj.getJSONArray("list").length(); i++) {
                        JSONObject obj1 = obj.getJSONArray("list").getJSONObject(i);
                        CountryItem itm = new CountryItem(obj1);
                        Countries.add(itm);
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns one CategoryItem per entry of the "categories" array, or null if the asset is
     * missing, unparsable or lacks the key, since getJSONArray throws and the catch falls through
     * to null.
     */
    public static CategoryItem[] getCategories(Resources rsc) {
        String fileName = "countries/categories.json";
        JSONObject obj = loadJSONFromAsset(rsc, fileName);
        if (obj != null) {
            try {
                if (obj.getJSONArray("categories") != null) {
                    JSONArray jsonArr = obj.getJSONArray("categories");
                    CategoryItem[] items = new CategoryItem[jsonArr.length()];
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject obj1 = jsonArr.getJSONObject(i);
                        items[i] = new CategoryItem(obj1);
                    }
                    return items;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }


    /**
     * Same as getCategories, reading the "sub_categories" array from its own asset.
     */
    public static CategoryItem[] getSubCategories(Resources rsc) {
        String fileName = "countries/subcategories.json";
        JSONObject obj = loadJSONFromAsset(rsc, fileName);
        if (obj != null) {
            try {
                if (obj.getJSONArray("sub_categories") != null) {
                    JSONArray jsonArr = obj.getJSONArray("sub_categories");
                    CategoryItem[] items = new CategoryItem[jsonArr.length()];
                    for (int i = 0; i < jsonArr.length(); i++) {
                        JSONObject obj1 = jsonArr.getJSONObject(i);
                        items[i] = new CategoryItem(obj1);
                    }
                    return items;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Looks the code up by linear search after making sure countries are loaded; a null, empty or
     * unknown code yields a new item with code "0" and the localized not-specified label, never
     * null.
     */
    public static CountryItem GetCountry(Activity act, String countryCode) {
        Statics.LoadCountries(act);
        if (Countries == null || countryCode == null || countryCode.equals("")) return new CountryItem("0", act.getResources().getString(R.string.settings_not_specified));
        for (int i = 0; i < Countries.size(); i++) {
            if (countryCode.equals(Countries.get(i).Code)) {
                return Countries.get(i);
            }
        }
        return new CountryItem("0", act.getResources().getString(R.string.settings_not_specified));
    }

    /* Load Countries finished */

    /* UNIT CONVERTER */
    public static int DpToPx(double dp) {
        // Truncates toward zero: 3dp at density 1.5 is 4.5 and becomes 4, whereas dpToPx rounds
        // the same input to 5.
        return (int) (dp * Statics.Density);
    }

    public static double PxToDp(float px) {
        // Divides by Density, so it is only meaningful after InitializeDrawpath has set Density.
        return px / Statics.Density;
    }

    /* UNIT CONVERTER FINISHED*/

    /* Prinerel*/
    public static boolean showAds() {
        // Times are in seconds; a non-zero DeltaTimeStamp shifts the local clock onto the
        // server's. A negative AdTimeStamp is replaced and stored as now + 1000, which holds ads
        // back for the next 1000 seconds: now 5000 with delta 200 gives 4800, the stamp becomes
        // 5800, and ads return once the adjusted time passes 5800 and the network is reachable.
        // Without player info, reachability alone decides.
        if (MyProfileViewModel.mDPPlayerInfo != null) {

            long now = System.currentTimeMillis() / 1000;
            now = MyProfileViewModel != null && MyProfileViewModel.mLoginInfo != null && MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0 ? now - MyProfileViewModel.mLoginInfo.DeltaTimeStamp : now;
            MyProfileViewModel.mDPPlayerInfo.AdTimeStamp = MyProfileViewModel.mDPPlayerInfo.AdTimeStamp < 0 ? now + 1000 : MyProfileViewModel.mDPPlayerInfo.AdTimeStamp;

            return MyProfileViewModel.mDPPlayerInfo.AdTimeStamp < now && IsReachable;
        }

        return IsReachable;
    }


    /**
     * Acts only when the top layout is a GamesActivity. After a one-second delay it re-reads the
     * layout and shows the no-network popup only if the layout still exists, the network is still
     * unreachable and the app is in the foreground, giving the state time to settle.
     */
    public static void showNetworkMessage() {
        if(LayoutOnTop.get() != null && LayoutOnTop.get().getClass().getName().equals(GamesActivity.class.getName())) {

            LayoutOnTop.get().getHandler().postDelayed(new Runnable() {
                public void run() {

                    Layout layout = LayoutOnTop.get();
                    if (layout == null) return;
                    if(!IsReachable && WSApi.getInstance(layout).isOnForeGround) {
                        Message pMessage = new Message();
                        pMessage.Type = 26;
                        pMessage.Header = layout.getString(R.string.no_network);
                        pMessage.Text = layout.getString(R.string.no_network_text);
                        pMessage.Button1Text = layout.getString(R.string.practice_offline);
                        pMessage.CancelWhenOtherExists = true;
                        MessageUtility.getInstance().ShowPopupMessage(pMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The button tag "1" opens GamesActivity with the OPEN_SOLO extra
                                // for offline play; the popup closes whichever button was pressed.
                                if (v.getTag().equals("1")) {
                                    Intent intent = new Intent(LayoutOnTop.get(), GamesActivity.class);
                                    intent.putExtra("OPEN_SOLO", "");
                                    LayoutOnTop.get().startActivity(intent);
                                }
                                MessageUtility.getInstance().ClosePopupMessagePane();

                            }
                        });
                    }

                }
            }, 1000*1);
        }
    }


    /**
     * Always 0; this is the gender passed to the ad SDK configuration.
     */
    public static int getGender() {
        return 0;
    }

    /**
     * The profile's Age string is parsed as an integer; an empty string, or missing player or
     * account data, gives 0.
     */
    public static int getAge() {
        if (MyProfileViewModel.mDPPlayerInfo != null && MyProfileViewModel.mAccount != null) {
            String birth = MyProfileViewModel.mDPPlayerInfo.Age;
            if (!birth.equals("")) {
                return Integer.parseInt(birth);
            }
        }
        return 0;
    }

    /**
     * Returns the lowercase hex MD5 of the input's bytes in the platform default charset, or null
     * if MD5 is unavailable. BigInteger drops leading zero digits, so the loop pads back to the
     * full 32 characters.
     */
    public static String md5(String input) {
        String md5 = null;

        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(input.getBytes());

            BigInteger bi = new BigInteger(1, bytes);
            md5 = bi.toString(16);

            while (md5.length() < 32) {
                md5 = "0" + md5;
            }
        } catch (NoSuchAlgorithmException exp) {
            Log.e("MD5", exp.getLocalizedMessage());
        }

        return md5;
    }

    /**
     * Builds the ad request query string, starting with "?k=" and the given id, then device, app
     * and network fields. With full profile data it adds account and game statistics, including
     * matchCount as won plus lost; otherwise every statistic is sent as 0. hideAds is the inverse
     * of showAds in both cases.
     */
    public static String GetPrinerelParameters(String id, Context context) {
        String parameters = "?k=" + id;
        parameters += "&uId=" + PrineRelPreferences.getInstance().getGUID();
        parameters += "&w=" + context.getResources().getDisplayMetrics().widthPixels;
        parameters += "&channel=" + 3;
        parameters += "&device_model=" + PrineRelUtil.deviceInfo();
        parameters += "&os_version=" + Build.VERSION.SDK_INT;
        parameters += "&gsm_op=" + PrineRelUtil.networkOperatorName(context);
        parameters += "&version=" + PrineRelUtil.appVersion(context);
        parameters += PrineRelUtil.getNetworkClass(context);

        if (MyProfileViewModel.mDPPlayerInfo != null && MyProfileViewModel.mAccount != null) {
            parameters += "&country=" + MyProfileViewModel.mAccount.Country;
            parameters += "&gender=" + MyProfileViewModel.mAccount.Gender;

            parameters += "&totalWon=" + MyProfileViewModel.mDPPlayerInfo.TotalWon;
            parameters += "&totalLost=" + MyProfileViewModel.mDPPlayerInfo.TotalLost;
            parameters += "&followedByCount=" + MyProfileViewModel.mDPPlayerInfo.FollowedByCount;
            parameters += "&followedCount=" + MyProfileViewModel.mDPPlayerInfo.FollowedCount;
            parameters += "&opponentCount=" + MyProfileViewModel.mDPPlayerInfo.OpponentsCount;
            parameters += "&maxVariant=" + MyProfileViewModel.mDPPlayerInfo.MaxVariant;
            parameters += "&balance=" + MyProfileViewModel.mDPPlayerInfo.Balance;
            parameters += "&xp=" + MyProfileViewModel.mDPPlayerInfo.Experience;
            parameters += "&matchCount=" + (MyProfileViewModel.mDPPlayerInfo.TotalLost + MyProfileViewModel.mDPPlayerInfo.TotalWon);
            parameters += "&isGuest=" + (MSUser.getInstance().IsRegisteredAsGuest() ? "1" : "0");

            parameters += "&hideAds=" + (showAds() ? "0" : "1");
        } else {
            parameters += "&totalWon=0";
            parameters += "&totalLost=0";
            parameters += "&followedByCount=0";
            parameters += "&followedCount=0";
            parameters += "&opponentCount=0";
            parameters += "&maxVariant=0";
            parameters += "&balance=0";
            parameters += "&xp=0";
            parameters += "&matchCount=0";
            parameters += "&isGuest=0";

            parameters += "&hideAds=" + (showAds() ? "0" : "1");
        }

        // Coordinates are added only when the location helper has started and has found a
        // position.
        if (PrineRelLocation.isStarted() && PrineRelLocation.getInstance().isFound()) {
            parameters += "&lat=" + PrineRelLocation.getInstance().latitude();
            parameters += "&lon=" + PrineRelLocation.getInstance().longitude();
        }

        return parameters;
    }

    /*Prinerel*/
    public static int dpToPx(int dp, Context context) {
        // Uses the context's current display density and rounds to the nearest pixel, unlike
        // DpToPx, which truncates and relies on the cached Density.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return Math.round(dp * (displayMetrics.density));
    }

    /**
     * Decodes flags/<fileName>.png from the assets; the stream is closed in finally, and a missing
     * asset or decode error returns null.
     */
    public static Bitmap GetImageBitmap(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open("flags/" + fileName + ".png");
            try {
                Bitmap bitmap = BitmapFactory.decodeStream(is);
                return bitmap;
            } finally {
                is.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Does nothing when showAds is false. The shared interstitial is created lazily on first use
     * with the activity passed at that time, and later calls reuse that instance and only refresh
     * its ad.
     */
    public static void PrepareInterstitial(Activity activity, boolean showImmediate) {
        if(showAds()) {
            if (AD_INTERSTITIAL_VIDEO == null)
                AD_INTERSTITIAL_VIDEO = new AdInterstitial(activity, "46676", null, false);
            Statics.log(activity,"PRINEREL INTERSTITIAL prepare interstitial");
            AD_INTERSTITIAL_VIDEO.refreshAd(showImmediate, false);
        }
    }
}
