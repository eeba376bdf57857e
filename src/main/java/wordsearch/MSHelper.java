/*
 * Static helpers for a word-search game client: deciding turn ownership from a match header,
 * formatting counts, balances and time spans for display, building a month picker list, validating
 * emails, launching an image picker, and mapping difficulty strings and category ids. Several
 * methods read shared state in Statics, namely the signed-in player's profile for turn checks, a
 * login delta subtracted from the device clock before comparing with timestamps, and loaded config
 * parameters for category lookups. Timestamps are in seconds and are multiplied by 1000 only where
 * a Calendar or date formatter needs milliseconds.
 */
package wordsearch;

import DataModel.CategoryItem;
import DataModel.MatchHeader;
import DataModel.MonthItem;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Environment;
import android.text.TextUtils;

import com.ccgames.wordsearch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MSHelper {
    /**
     * Turn 0 counts as anyone's turn, while 1 and 2 match player one or player two against the
     * signed-in player's id. Only mh is checked for null here, so callers must have the profile,
     * P1Info and P2Info loaded before calling.
     */
    public static boolean IsMyTurn(MatchHeader mh) {
        if(mh == null)
            return false;

        if(mh.Turn == 0
        || (mh.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id) && mh.Turn == 1)
        || (mh.P2Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id) && mh.Turn == 2))
            return true;
        else
            return false;
    }

    /**
     * When the profile or match data is missing this defaults to true, so the caller then treats
     * the local player as player one.
     */
    public static boolean AmIPlayerOne(MatchHeader mh) {
        if(Statics.MyProfileViewModel == null || Statics.MyProfileViewModel.mDPPlayerInfo == null || mh == null || mh.P1Info == null)
            return true;

        return mh.P1Info.Id.equals(Statics.MyProfileViewModel.mDPPlayerInfo.Id);
    }

    /**
     * %,d groups digits by the default locale, so 1234567 becomes "1,234,567" in an English
     * locale.
     */
    public static String formatNumberWithThousandsSeparator(int number){
        return String.format("%,d",number);
    }

    public static String formatNumberWithThousandsSeparator(long number){
        return String.format("%,d",number);
    }

    /**
     * The comparisons are strict, so 1000 stays "1000" and 1000000 becomes "1000.0K"; 1500 gives
     * "1.5K" and 2500000 gives "2.5M".
     */
    public static String formatBalance(long number) {
        if(number > 1000000)
            return String.format("%.1f", number / 1000000.0f) + "M";

        if(number > 1000)
            return String.format("%.1f", number / 1000.0f) + "K";

        return String.format("%d", number);
    }

    /**
     * Takes the current time in seconds, shifts it by the login DeltaTimeStamp when that is
     * nonzero, and subtracts timestamp, so past timestamps give positive results.
     */
    public static long elapsedTimeSince(long timestamp){
        long c = System.currentTimeMillis()/ 1000;
        if(Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mLoginInfo != null && Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0){
            c = c - Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
        }

        return c - timestamp;
    }

    /**
     * Returns "" for a zero timestamp; otherwise the difference is made absolute, so past and
     * future timestamps format alike.
     */
    public static String elapsedTimeSince(Resources rsc, long timestamp){
        if(timestamp == 0){
            return "";
        }else {
            String res = "";
            long c = System.currentTimeMillis() / 1000;
            if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mLoginInfo != null && Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0) {
                c = c - Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
            }

            int elapsed = (int) (timestamp - c);

            elapsed = Math.abs(elapsed);
            int SECONDS = 60;
            int MINUTES = 60;
            int HOURS = 24;
            // Example: elapsed 3725 gives noOfSeconds 5, noOfMinutes 62, noOfHours 1 and noOfDays
            // 0, which yields the parametric_ago text with 1 and the singular hour string; elapsed
            // 30 yields elapsed_seconds with 30, and 0 or 1 yields just now.
            int noOfSeconds = elapsed % SECONDS;
            int noOfMinutes = elapsed / SECONDS;
            int noOfHours;
            int noOfDays;
            if (noOfMinutes == 0) {
                if(noOfSeconds > 1)
                    res = String.format(rsc.getString(R.string.elapsed_seconds), noOfSeconds);
                else{
                    res = rsc.getString(R.string.elapsed_justnow);
                }
            } else if (noOfMinutes > 0) {
                noOfHours = noOfMinutes / MINUTES;
                if (noOfHours == 0) {
                    res = String.format(rsc.getString(R.string.parametric_ago), noOfMinutes, (noOfMinutes == 1 ? rsc.getString(R.string.minute) : rsc.getString(R.string.minutes)));
                } else {
                    noOfDays = noOfHours / HOURS;
                    if (noOfDays == 0) {
                        res = String.format(rsc.getString(R.string.parametric_ago), noOfHours, (noOfHours == 1 ? rsc.getString(R.string.hour) : rsc.getString(R.string.hours)));
                    } else {
                        // At one day or more an absolute date is shown, formatted with the default
                        // locale and time zone from the raw timestamp, without the login delta.
                        SimpleDateFormat sdFormat = new SimpleDateFormat("MMM d, y");
                        res = sdFormat.format(timestamp*1000);
                    }
                }
            } else {
                res = rsc.getString(R.string.elapsed_justnow);
            }
            return res;
        }
    }

    /**
     * Countdown text for a future timestamp: "" when timestamp is 0, already past, or under two
     * seconds away. Fields are zero-padded and colon-separated, and days appear only when at least
     * one day remains.
     */
    public static String timeLeftTo(long timestamp){
        if(timestamp == 0){
            return "";
        }else {
            String res = "";
            long c = System.currentTimeMillis() / 1000;
            if (Statics.MyProfileViewModel != null && Statics.MyProfileViewModel.mLoginInfo != null && Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp != 0) {
                c = c - Statics.MyProfileViewModel.mLoginInfo.DeltaTimeStamp;
            }

            int elapsed = (int) (timestamp - c);
            if(elapsed < 0)
                return "";

            elapsed = Math.abs(elapsed);
            int SECONDS = 60;
            int MINUTES = 60;
            int HOURS = 24;
            int noOfSeconds = elapsed % SECONDS;
            int noOfMinutes = elapsed / SECONDS;
            int noOfHours;
            int noOfDays;
            // Example: 45 seconds left gives "00:45"; 125 gives "02:05".
            if (noOfMinutes == 0) {
                if(noOfSeconds > 1)
                    res = String.format("00:%02d", noOfSeconds);
                else{
                    res = "";
                }
            } else if (noOfMinutes > 0) {
                noOfHours = noOfMinutes / MINUTES;
                if (noOfHours == 0) {
                    res = String.format("%02d:%02d", noOfMinutes, noOfSeconds);
                } else {
                    noOfDays = noOfHours / HOURS;
                    if (noOfDays == 0) {
                        res = String.format("%02d:%02d:%02d", noOfHours, noOfMinutes % MINUTES, noOfSeconds);
                    } else {
                        // Example: 90061 seconds gives noOfMinutes 1501, noOfHours 25 and noOfDays
                        // 1, and with the modulo steps the result is "01:01:01:01".
                        res = String.format("%02d:%02d:%02d:%02d", noOfDays, noOfHours % HOURS, noOfMinutes % MINUTES, noOfSeconds);
                    }
                }
            } else {
                res = "";
            }
            return res;
        }
    }

    /**
     * Builds a compact duration from whole seconds, skipping zero parts and ending every part with
     * a space, so 0 gives "" and 3661 gives "1" + hour_short + " 1" + minute_short + " 1" +
     * second_short + " " with its trailing space.
     */
    public static String secsToDate(Resources cntxt, long secs){
        long minutes = secs / 60;
        long hours = minutes / 60;
        long days = hours / 24;
        String time = "";
        time += days > 0 ? days + cntxt.getString(R.string.day_short) + " " : "";
        time += hours%24 > 0 ? hours%24 + cntxt.getString(R.string.hour_short) + " " : "";
        time += (minutes%60) > 0 ? (minutes%60) + cntxt.getString(R.string.minute_short) + " " : "";
        time += secs%60 > 0 ? secs%60 + cntxt.getString(R.string.second_short) + " " : "";
        return time;
    }

    /**
     * Converts seconds to local time as H:mm, where the hour is not padded but the minute is, for
     * example "9:05".
     */
    public static String getSnoozeDate(long timestamp){
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(timestamp * 1000);
        return date.get(Calendar.HOUR_OF_DAY) + ":" + String.format("%02d", date.get(Calendar.MINUTE));
    }

    /**
     * Lists up to three months from the current one backwards, stopping before 201506, then
     * appends the "all" entry. Months are walked as a yyyymm integer that is decremented each
     * step.
     */
    public static ArrayList<MonthItem> getMonths(Resources rsc) {
        ArrayList<MonthItem> list = new ArrayList<MonthItem>();
        String[] months = rsc.getStringArray(R.array.month_array);
        Calendar today = Calendar.getInstance();
        int current = (today.get(Calendar.MONTH) + 1);
        int currentYear = today.get(Calendar.YEAR);
        int i = (currentYear*100) + current;
        int x = 0;
        int last = 201506;
        for(; i >= last && x < 3; i--, x++){
            int m = Integer.parseInt((i + "").substring(4));
            int y = Integer.parseInt((i + "").substring(0,4));
            // A month part of 00 means the decrement crossed a year boundary, so it becomes
            // December of the previous year and i is reset so the next decrement continues from
            // there; in February 2024 the list gives 202402, 202401, then 202312.
            if(m == 0){
                m = 12;
                y = y - 1;
                i = y * 100 + m;
            }

            // The key is "yyyy-MM" with a zero-padded month, and the label is the localized month
            // name plus the year minus 2000, such as months[1] + " '24".
            list.add(new MonthItem(y + "-" + (m < 10 ? "0" : "") + m, months[m-1] + " '" + (y - 2000)));
        }
        // The "all" sentinel is added last on every call, even when the loop adds nothing.
        list.add(new MonthItem("all", rsc.getString(R.string.all_times)));
        return list;
    }

    /**
     * Null or empty input is rejected first; otherwise the whole string must match Android's
     * EMAIL_ADDRESS pattern.
     */
    public static boolean IsEmailValid(String target) {
        if (TextUtils.isEmpty(target)) {
            return false;
        } else {
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The picker opens only while external storage is mounted; otherwise nothing happens and no
     * result comes back. The result arrives in act's onActivityResult with request code 9.
     */
    public static void PickPhotoFromGallery(Activity act) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            i.setType("image/*");
            act.startActivityForResult(i, 9);
        }
    }

    /**
     * Maps a difficulty key to its localized label, falling back to the medium label for unknown
     * keys; s must be non-null since equals is called on it.
     */
    public static String getRoomNameFromEnum(String s, Resources rsc){
        String name = "";
        if(s.equals("easy")){
            name = rsc.getString(R.string.easy);
        }else if(s.equals("medium")){
            name = rsc.getString(R.string.medium);
        }else if(s.equals("hard")){
            name = rsc.getString(R.string.hard);
        }else if(s.equals("pro")){
            name = rsc.getString(R.string.pro);
        }else {
            name = rsc.getString(R.string.medium);
        }
        return name;
    }

    /**
     * Same mapping and fallback as getRoomNameFromEnum.
     */
    public static String getDifficultyNameFromEnum(String s, Resources rsc){
        String name = "";
        if(s.equals("easy")){
            name = rsc.getString(R.string.easy);
        }else if(s.equals("medium")){
            name = rsc.getString(R.string.medium);
        }else if(s.equals("hard")){
            name = rsc.getString(R.string.hard);
        }else if(s.equals("pro")){
            name = rsc.getString(R.string.pro);
        }else {
            name = rsc.getString(R.string.medium);
        }
        return name;
    }

    /**
     * Gives 1 to 4 from easy to pro and 0 for any other key; a null s throws.
     */
    public static int getDifficultyId(String s){
        int id = 0;
        if(s.equals("easy")){
            id = 1;
        }else if(s.equals("medium")){
            id = 2;
        }else if(s.equals("hard")){
            id = 3;
        }else if(s.equals("pro")){
            id = 4;
        }
        return id;
    }

    /**
     * Linear scan of the configured categories; the first matching id wins, and "" is returned
     * when the config is not loaded or no id matches.
     */
    public static String getCategoryName(int categoryId){
        if(Statics.ConfigParams == null || Statics.ConfigParams.Configs == null || Statics.ConfigParams.Configs.Categories == null)
            return "";

        for (CategoryItem ci : Statics.ConfigParams.Configs.Categories){
            if(ci.Id == categoryId)
                return ci.Title;
        }

        return "";
    }

    /**
     * Same scan as getCategoryName but returns the item itself, or null when missing.
     */
    public static CategoryItem getCategory(int categoryId){
        if(Statics.ConfigParams == null || Statics.ConfigParams.Configs == null || Statics.ConfigParams.Configs.Categories == null)
            return null;

        for (CategoryItem ci : Statics.ConfigParams.Configs.Categories){
            if(ci.Id == categoryId)
                return ci;
        }

        return null;
    }

    /**
     * Looks in SubCategories rather than Categories, returning the first match or null.
     */
    public static CategoryItem getSubcategory(int subCategoryId){
        if(Statics.ConfigParams == null || Statics.ConfigParams.Configs == null || Statics.ConfigParams.Configs.SubCategories == null)
            return null;

        for (CategoryItem ci : Statics.ConfigParams.Configs.SubCategories){
            if(ci.Id == subCategoryId)
                return ci;
        }

        return null;
    }

    /**
     * Returns the parent CategoryId of the first subcategory with this id, or 0 when the config is
     * missing or nothing matches.
     */
    public static int getCategoryIdWithSubCategory(int subCategoryId){
        if(Statics.ConfigParams == null || Statics.ConfigParams.Configs == null || Statics.ConfigParams.Configs.SubCategories == null)
            return 0;

        for (CategoryItem ci : Statics.ConfigParams.Configs.SubCategories){
            if(ci.Id == subCategoryId)
                return ci.CategoryId;
        }

        return 0;

    }
}
