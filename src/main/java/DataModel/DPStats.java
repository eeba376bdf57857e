/*
 * Builds a player's statistics from one server JSON object. That object holds coin totals, game
 * counts, per-mode difficulty and category breakdowns for duel, live and solo, plus per-country
 * stats, top picked categories and challenge stats. Difficulty lists are sorted by DifficultyId
 * once parsed. writeToParcel and the Parcel constructor carry the whole set in one fixed order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class DPStats implements Parcelable
{
    public long CoinsWon;
    public long CoinsLost;
    public int DuelGameCount;
    public int SoloGameCount;
    public CategoryStatsItem[] DuelStats;
    public CategoryStatsItem[] DuelCategoryStats;
    public CategoryStatsItem[] SoloCategoryStats;
    public CategoryStatsItem[] LiveStats;
    public CategoryStatsItem[] LiveCategoryStats;
    public CategoryStatsItem[] SoloStats;
    public int LiveGameCount;
    public ChallengeStats Challenges;
    public CountryStatsItem[] CountryStats;
    public TopCategoryItem[] TopCategories;


    /**
     * Counts and coin totals use opt getters, so missing keys give 0. Any other parse failure
     * stops at that point and leaves every later field null.
     */
    public DPStats(JSONObject json)
    {
        try
        {
            CoinsWon = json.optLong("coins_won");
            CoinsLost = json.optLong("coins_lost");
            DuelGameCount = json.optInt("total_match_count");
            SoloGameCount = json.optInt("solo_total_match_count");
            LiveGameCount = json.optInt("live_total_match_count");

            JSONObject jsonObj = json.has("duel_stats") ? json.getJSONObject("duel_stats") : null;
            if (jsonObj != null)
            {
                JSONArray diffArr = jsonObj.has("difficulty") ? jsonObj.getJSONArray("difficulty") : null;
                // A missing or empty "difficulty" array leaves DuelStats null rather than
                // zero-length. The live and solo blocks below follow the same rule.
                if (diffArr != null && diffArr.length() > 0)
                {
                    DuelStats = new CategoryStatsItem[diffArr.length()];
                    for (int i=0; i<diffArr.length(); i++)
                    {
                        DuelStats[i]  =new CategoryStatsItem(diffArr.getJSONObject(i));
                    }

                    // Only the difficulty arrays are sorted. Category arrays stay in the order the
                    // server sent them.
                    orderStatsForDiff(DuelStats);

                }
                JSONArray catArr = jsonObj.has("category") ? jsonObj.getJSONArray("category") : null;
                if (catArr != null && catArr.length() > 0)
                {
                    DuelCategoryStats = new CategoryStatsItem[catArr.length()];
                    for (int i=0; i<catArr.length(); i++)
                    {
                        DuelCategoryStats[i]  =new CategoryStatsItem(catArr.getJSONObject(i));
                    }
                }
            }


            JSONObject jsonObjLive = json.has("live_stats") ? json.getJSONObject("live_stats") : null;
            if (jsonObjLive != null)
            {
                JSONArray diffArr = jsonObjLive.has("difficulty") ? jsonObjLive.getJSONArray("difficulty") : null;
                if (diffArr != null && diffArr.length() > 0)
                {
                    LiveStats = new CategoryStatsItem[diffArr.length()];
                    for (int i=0; i<diffArr.length(); i++)
                    {
                        LiveStats[i]  =new CategoryStatsItem(diffArr.getJSONObject(i));
                    }

                    orderStatsForDiff(LiveStats);

                }
                JSONArray catArr = jsonObjLive.has("category") ? jsonObjLive.getJSONArray("category") : null;
                if (catArr != null && catArr.length() > 0)
                {
                    LiveCategoryStats = new CategoryStatsItem[catArr.length()];
                    for (int i=0; i<catArr.length(); i++)
                    {
                        LiveCategoryStats[i]  =new CategoryStatsItem(catArr.getJSONObject(i));
                    }
                }
            }

            JSONObject jsonObjSolo = json.has("solo_stats") ? json.getJSONObject("solo_stats") : null;
            if (jsonObjSolo != null)
            {
                JSONArray diffArr = jsonObjSolo.has("difficulty") ? jsonObjSolo.getJSONArray("difficulty") : null;
                if (diffArr != null && diffArr.length() > 0)
                {
                    SoloStats = new CategoryStatsItem[diffArr.length()];
                    for (int i=0; i<diffArr.length(); i++)
                    {
                        SoloStats[i]  =new CategoryStatsItem(diffArr.getJSONObject(i));
                    }

                    orderStatsForDiff(SoloStats);

                }
                JSONArray catArr = jsonObjSolo.has("category") ? jsonObjSolo.getJSONArray("category") : null;
                if (catArr != null && catArr.length() > 0)
                {
                    SoloCategoryStats = new CategoryStatsItem[catArr.length()];
                    for (int i=0; i<catArr.length(); i++)
                    {
                        SoloCategoryStats[i]  =new CategoryStatsItem(catArr.getJSONObject(i));
                    }
                }
            }

            // Each entry is parsed by CountryStatsItem, which keeps partial values when its own
            // keys are missing.
            JSONArray countstats = json.has("country_stats") ? json.getJSONArray("country_stats") : null;
            if (countstats != null && countstats.length() > 0)
            {
                CountryStats = new CountryStatsItem[countstats.length()];
                for (int i=0; i<countstats.length(); i++)
                {
                    CountryStats[i]  =new CountryStatsItem(countstats.getJSONObject(i));
                }
            }

            JSONArray topArr = json.has("top_picked_categories") ? json.getJSONArray("top_picked_categories") : null;
            if (topArr != null && topArr.length() > 0)
            {
                TopCategories = new TopCategoryItem[topArr.length()];
                for (int i=0; i<topArr.length(); i++)
                {
                    TopCategories[i]  =new TopCategoryItem(topArr.getJSONObject(i));
                }
            }
            // An empty "challenge_stats" object is treated like an absent one, leaving Challenges
            // null.
            if (json.has("challenge_stats") && json.getJSONObject("challenge_stats").length() > 0)
            {
                Challenges = new ChallengeStats(json.getJSONObject("challenge_stats"));
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Sorts the array in place, ascending by DifficultyId, e.g. ids 3, 1, 2 become 1, 2, 3. Equal
     * ids compare as 0, and Arrays.sort keeps such items in their original relative order.
     */
    private void orderStatsForDiff(CategoryStatsItem[] catItems) {

            Arrays.sort(catItems, new Comparator<CategoryStatsItem>() {
                public int compare(CategoryStatsItem cat1, CategoryStatsItem cat2) {
                    return cat1.DifficultyId > cat2.DifficultyId ? 1 : cat1.DifficultyId < cat2.DifficultyId ? -1 : 0;
                }
            });
    }


    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order (LiveGameCount after CountryStats, then the live arrays, TopCategories and
     * challenges) must match the Parcel constructor exactly, or every later field is misread.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(CoinsWon);
        dest.writeLong(CoinsLost);
        dest.writeInt(DuelGameCount);
        dest.writeInt(SoloGameCount);

        // A null array is written with a marker length, so it reads back as null rather than as an
        // empty array.
        dest.writeParcelableArray(DuelStats, 1);
        dest.writeParcelableArray(DuelCategoryStats, 1);
        dest.writeParcelableArray(SoloCategoryStats, 1);
        dest.writeParcelableArray(SoloStats, 1);
        dest.writeParcelableArray(CountryStats, 1);
        dest.writeInt(LiveGameCount);
        dest.writeParcelableArray(LiveStats, 1);
        dest.writeParcelableArray(LiveCategoryStats, 1);
        dest.writeParcelableArray(TopCategories, 1);
        // Only the Stats map of Challenges is serialized; null is written when there are no
        // challenges.
        dest.writeSerializable(Challenges == null ? null : Challenges.Stats);
    }

    /**
     * readParcelableArray returns a plain Parcelable[], which cannot be cast to
     * CategoryStatsItem[]. Arrays.copyOf with the target array class builds a correctly typed
     * copy, and null passes through as null.
     */
    private static <T> T[] toTypedArray(Parcelable[] arr, Class<? extends T[]> type) {
        return arr == null ? null : Arrays.copyOf(arr, arr.length, type);
    }

    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public DPStats createFromParcel(Parcel in) {
            return new DPStats(in);
        }

        public DPStats[] newArray(int size) {
            return new DPStats[size];
        }
    };

    /**
     * Mirrors writeToParcel step by step: two longs, two ints, five arrays, LiveGameCount, three
     * more arrays, then the challenge map.
     */
    public DPStats(Parcel in) {
        CoinsWon = in.readLong();
        CoinsLost = in.readLong();
        DuelGameCount = in.readInt();
        SoloGameCount = in.readInt();

        DuelStats = toTypedArray(in.readParcelableArray(CategoryStatsItem.class
                .getClassLoader()), CategoryStatsItem[].class);

        DuelCategoryStats = toTypedArray(in.readParcelableArray(CategoryStatsItem.class
                .getClassLoader()), CategoryStatsItem[].class);

        SoloCategoryStats = toTypedArray(in.readParcelableArray(CategoryStatsItem.class
                .getClassLoader()), CategoryStatsItem[].class);

        SoloStats = toTypedArray(in.readParcelableArray(CategoryStatsItem.class
                .getClassLoader()), CategoryStatsItem[].class);

        CountryStats = toTypedArray(in.readParcelableArray(CountryStatsItem.class
                .getClassLoader()), CountryStatsItem[].class);

        LiveGameCount = in.readInt();

        LiveStats = toTypedArray(in.readParcelableArray(CategoryStatsItem.class
                .getClassLoader()), CategoryStatsItem[].class);

        LiveCategoryStats = toTypedArray(in.readParcelableArray(CategoryStatsItem.class
                .getClassLoader()), CategoryStatsItem[].class);

        TopCategories = toTypedArray(in.readParcelableArray(TopCategoryItem.class
                .getClassLoader()), TopCategoryItem[].class);

        // Challenges is rebuilt through the no-argument constructor with only Stats set. A null
        // map leaves Challenges null, just as on the JSON path.
        HashMap<String, int[]> challengeStats = (HashMap<String, int[]>) in.readSerializable();
        if (challengeStats != null) {
            Challenges = new ChallengeStats();
            Challenges.Stats = challengeStats;
        }
    }
}
