/*
 * The app's persistent key/value store, one SharedPreferences file behind a singleton. Besides
 * plain values by key it keeps the signed-in user, a pending e-mail sign-up, the local solo
 * statistics, the path of the own avatar's cropped photo, and records of rewarded spin videos and
 * purchases. A missing string reads as "{}", a missing number as 0.
 */
package wordsearch;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.Iterator;

import DataModel.CategoryStatsItem;
import DataModel.MSUser;

public class DPPreferences {

    private static DPPreferences instance;

    /**
     * Statics reads these two by their literal names.
     */
    public final String KEY_PROPERTY_REG_ID = "KEY_PROPERTY_REG_ID";
    public final String KEY_PROPERTY_APP_VERSION = "KEY_PROPERTY_APP_VERSION";

    private static final String KEY_USER_LOGIN_TYPE = "KEY_USER_LOGIN_TYPE";
    private static final String KEY_USER_FB_ID = "KEY_USER_FB_ID";
    private static final String KEY_USER_ACCESS_TOKEN = "KEY_USER_ACCESS_TOKEN";
    private static final String KEY_USER_ACCESS_CODE = "KEY_USER_ACCESS_CODE";
    private static final String KEY_USER_REGISTER_EMAIL = "KEY_USER_REGISTER_EMAIL";
    private static final String KEY_USER_ID = "KEY_USER_ID";
    private static final String KEY_USER_SESSION_KEY = "KEY_USER_SESSION_KEY";
    private static final String KEY_SETTINGS_MUTE_GAME = "KEY_SETTINGS_MUTE_GAME";
    private static final String KEY_SETTINGS_DISABLE_VIBRATE = "KEY_SETTINGS_DISABLE_VIBRATE";
    private static final String KEY_SETTINGS_FB_IMAGE_QUALITY = "KEY_SETTINGS_FB_IMAGE_QUALITY";
    private static final String KEY_EMAIL_LOGIN_EMAIL = "KEY_EMAIL_LOGIN_EMAIL";
    private static final String KEY_EMAIL_LOGIN_ACCESS_CODE = "KEY_EMAIL_LOGIN_ACCESS_CODE";
    private static final String KEY_EMAIL_LOGIN_STATE = "KEY_EMAIL_LOGIN_STATE";
    private static final String KEY_SOLO_STATS = "KEY_SOLO_STATS";
    private static final String KEY_PROFILE_IMAGE_CACHE = "KEY_PROFILE_IMAGE_CACHE";
    private static final String KEY_SPIN_VIDEO_VIEW = "KEY_SPIN_VIDEO_VIEW";
    private static final String KEY_PURCHASES = "KEY_PURCHASES";

    private static final String[] USER_KEYS = {KEY_USER_LOGIN_TYPE, KEY_USER_FB_ID,
            KEY_USER_ACCESS_TOKEN, KEY_USER_ACCESS_CODE, KEY_USER_REGISTER_EMAIL, KEY_USER_ID,
            KEY_USER_SESSION_KEY, KEY_SETTINGS_MUTE_GAME, KEY_SETTINGS_DISABLE_VIBRATE,
            KEY_SETTINGS_FB_IMAGE_QUALITY};

    private final SharedPreferences preferences;

    private DPPreferences(Context context) {
        preferences = context.getSharedPreferences("DPPreferences", Context.MODE_PRIVATE);
    }

    /**
     * The context may be null (Statics.GetOnboardingTabCount); the application's is used then.
     */
    public static DPPreferences getInstance(Context context) {
        if (instance == null) {
            if (context == null)
                context = ApplicationStart.APP_CONTEXT;
            else if (context.getApplicationContext() != null)
                context = context.getApplicationContext();
            instance = new DPPreferences(context);
        }
        return instance;
    }

    public String getString(String key) {
        return preferences.getString(key, "{}");
    }

    public int getInt(String key) {
        return preferences.getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key) {
        return preferences.getLong(key, 0);
    }

    /**
     * A null value removes the key.
     */
    public void set(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void set(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public void set(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    /**
     * Stores the signed-in user, or forgets it for null. A user built from a server reply holds
     * only FbId and AccessToken, while the caller has set the LoginType on MSUser.getInstance(),
     * so any field the given user lacks is taken from there. The local settings are always the
     * ones on MSUser.getInstance().
     */
    public void StoreUserInfo(MSUser user) {
        SharedPreferences.Editor editor = preferences.edit();
        if (user == null) {
            for (String key : USER_KEYS)
                editor.remove(key);
        } else {
            MSUser current = MSUser.getInstance();
            editor.putString(KEY_USER_LOGIN_TYPE, user.LoginType != null ? user.LoginType : current.LoginType);
            editor.putString(KEY_USER_FB_ID, user.FbId != null ? user.FbId : current.FbId);
            editor.putString(KEY_USER_ACCESS_TOKEN, user.AccessToken != null ? user.AccessToken : current.AccessToken);
            editor.putString(KEY_USER_ACCESS_CODE, user.AccessCode != null ? user.AccessCode : current.AccessCode);
            editor.putString(KEY_USER_REGISTER_EMAIL, user.RegisterEmail != null ? user.RegisterEmail : current.RegisterEmail);
            editor.putString(KEY_USER_ID, user.UserId != null ? user.UserId : current.UserId);
            editor.putString(KEY_USER_SESSION_KEY, user.SessionKey != null ? user.SessionKey : current.SessionKey);
            editor.putBoolean(KEY_SETTINGS_MUTE_GAME, current.Settings.MuteGame);
            editor.putBoolean(KEY_SETTINGS_DISABLE_VIBRATE, current.Settings.DisableVibrate);
            editor.putInt(KEY_SETTINGS_FB_IMAGE_QUALITY, current.Settings.FacebookImageQuality);
        }
        editor.apply();
    }

    /**
     * Loads the stored user into MSUser.getInstance(), with "" for each missing string, and
     * returns its LoginType ("" when nobody is stored).
     */
    public String RestoreUserInfo() {
        MSUser user = MSUser.getInstance();
        user.LoginType = preferences.getString(KEY_USER_LOGIN_TYPE, "");
        user.FbId = preferences.getString(KEY_USER_FB_ID, "");
        user.AccessToken = preferences.getString(KEY_USER_ACCESS_TOKEN, "");
        user.AccessCode = preferences.getString(KEY_USER_ACCESS_CODE, "");
        user.RegisterEmail = preferences.getString(KEY_USER_REGISTER_EMAIL, "");
        user.UserId = preferences.getString(KEY_USER_ID, "");
        user.SessionKey = preferences.getString(KEY_USER_SESSION_KEY, "");
        user.Settings.MuteGame = preferences.getBoolean(KEY_SETTINGS_MUTE_GAME, false);
        user.Settings.DisableVibrate = preferences.getBoolean(KEY_SETTINGS_DISABLE_VIBRATE, false);
        user.Settings.FacebookImageQuality = preferences.getInt(KEY_SETTINGS_FB_IMAGE_QUALITY, 100);
        return user.LoginType;
    }

    public void clearAllData() {
        preferences.edit().clear().apply();
    }

    /**
     * Keeps the pending e-mail sign-up (address, access code, registration state), or drops it
     * for null.
     */
    public void setEmailLogin(MSUser user) {
        SharedPreferences.Editor editor = preferences.edit();
        if (user == null) {
            editor.remove(KEY_EMAIL_LOGIN_EMAIL).remove(KEY_EMAIL_LOGIN_ACCESS_CODE).remove(KEY_EMAIL_LOGIN_STATE);
        } else {
            editor.putString(KEY_EMAIL_LOGIN_EMAIL, user.RegisterEmail);
            editor.putString(KEY_EMAIL_LOGIN_ACCESS_CODE, user.AccessCode);
            editor.putInt(KEY_EMAIL_LOGIN_STATE, user.RegistrationState);
        }
        editor.apply();
    }

    /**
     * Returns whether an e-mail sign-up is pending and, if so, copies it into MSUser.getInstance().
     */
    public boolean getEmailLoginParams() {
        String email = preferences.getString(KEY_EMAIL_LOGIN_EMAIL, null);
        if (email == null)
            return false;
        MSUser user = MSUser.getInstance();
        user.RegisterEmail = email;
        user.AccessCode = preferences.getString(KEY_EMAIL_LOGIN_ACCESS_CODE, "");
        user.RegistrationState = preferences.getInt(KEY_EMAIL_LOGIN_STATE, 0);
        return true;
    }

    /**
     * Records the last rewarded video watched for spins; place is "after_match",
     * "after_challenge" or "other".
     */
    public void StoreSpinVideoView(String place, String id, String bannerCode, long spinCount) {
        try {
            JSONObject view = new JSONObject();
            view.put("place", place);
            view.put("id", id);
            view.put("banner_code", bannerCode);
            view.put("spin_count", spinCount);
            view.put("time", System.currentTimeMillis());
            set(KEY_SPIN_VIDEO_VIEW, view.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Records a purchase by its order id; storing the same order again replaces it.
     */
    public void StorePurchase(String orderId, String sku, String token, String currency, long priceMicros, String skuJson) {
        try {
            JSONObject purchases = new JSONObject(preferences.getString(KEY_PURCHASES, "{}"));
            JSONObject purchase = new JSONObject();
            purchase.put("sku", sku);
            purchase.put("token", token);
            purchase.put("currency", currency);
            purchase.put("price_micros", priceMicros);
            purchase.put("sku_details", skuJson);
            purchase.put("time", System.currentTimeMillis());
            purchases.put(String.valueOf(orderId), purchase);
            set(KEY_PURCHASES, purchases.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private JSONObject soloStats() {
        try {
            return new JSONObject(preferences.getString(KEY_SOLO_STATS, "{}"));
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /**
     * Returns the stored stats whose SubType (a difficulty name or a category id) matches, or
     * null.
     */
    public CategoryStatsItem GetSoloStats(String subType) {
        JSONObject stats = soloStats();
        Iterator<String> keys = stats.keys();
        while (keys.hasNext()) {
            JSONObject item = stats.optJSONObject(keys.next());
            if (item != null && item.optString("sub_type").equals(subType))
                return new CategoryStatsItem(item);
        }
        return null;
    }

    /**
     * Stores the stats for the item's Type and SubType; the BestScore kept is the higher of the
     * stored and the given one.
     */
    public void SaveSoloStats(CategoryStatsItem item) {
        try {
            JSONObject stats = soloStats();
            String key = item.Type + "/" + item.SubType;
            JSONObject json = item.toJSONObject();
            JSONObject old = stats.optJSONObject(key);
            if (old != null && old.optLong("best_score") > item.BestScore)
                json.put("best_score", old.optLong("best_score"));
            stats.put(key, json);
            set(KEY_SOLO_STATS, stats.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public JSONArray GetAllSoloStats() {
        JSONObject stats = soloStats();
        JSONArray all = new JSONArray();
        Iterator<String> keys = stats.keys();
        while (keys.hasNext())
            all.put(stats.opt(keys.next()));
        return all;
    }

    public void soloStatsClear() {
        preferences.edit().remove(KEY_SOLO_STATS).apply();
    }

    /**
     * Remembers the file of the own avatar's freshly uploaded photo (an absolute path).
     */
    public void SetProfileImageCache(String path) {
        set(KEY_PROFILE_IMAGE_CACHE, path);
    }

    public void RemoveImageCacheKey() {
        preferences.edit().remove(KEY_PROFILE_IMAGE_CACHE).apply();
    }

    private String profileImagePath() {
        String path = preferences.getString(KEY_PROFILE_IMAGE_CACHE, null);
        return path != null && new File(path).exists() ? path : null;
    }

    /**
     * The cached photo's path with one more leading "/", so that the caller's "file:/" prefix
     * makes the "file:///..." URI the image loader expects; null when there is no cached photo.
     */
    public String GetProfileImageUrlFromCache() {
        String path = profileImagePath();
        return path == null ? null : "/" + path;
    }

    /**
     * The cached photo cropped to its centre square and scaled to px by px, or null.
     */
    public Bitmap GetProfileImageFromCache(int px) {
        String path = profileImagePath();
        if (path == null)
            return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int side = Math.min(options.outWidth, options.outHeight);
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (px > 0 && side / (options.inSampleSize * 2) >= px)
            options.inSampleSize *= 2;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null)
            return null;
        side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        return px > 0 ? Bitmap.createScaledBitmap(square, px, px, true) : square;
    }
}
