/*
 * Spin-reward table keyed by type strings: four challenge difficulties, four match difficulties, a
 * video reward and a video timeout. The JSON constructor fills fixed slots and uses fallbacks when
 * a whole section is missing. The getters scan the array linearly and return their own default
 * when nothing is found. The array goes through the parcel as a Parcelable array.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class BannerViewSpinReward implements Parcelable {

    private SpinReward[] Rewards;

    public BannerViewSpinReward(JSONObject jsonObject) {
        try {
            // The array has room for 15 entries, but only slots 0 to 9 are filled below; slots 10
            // to 14 stay null.
            Rewards = new SpinReward[15];
            int index = 0;
            // optJSONObject gives null when the key is missing or not an object, which selects the
            // defaults of 1 below.
            JSONObject afterChallengeJson = jsonObject.optJSONObject("after_challenge");
            if (afterChallengeJson != null) {//add after_challenge rewards
                // optLong gives 0 for a missing difficulty, so a present section without "pro"
                // stores challenge_pro as 0.
                Rewards[index++] = new SpinReward("challenge_easy", afterChallengeJson.optLong("easy"));
                Rewards[index++] = new SpinReward("challenge_medium", afterChallengeJson.optLong("medium"));
                Rewards[index++] = new SpinReward("challenge_hard", afterChallengeJson.optLong("hard"));
                Rewards[index++] = new SpinReward("challenge_pro", afterChallengeJson.optLong("pro"));
            } else {
                Rewards[index++] = new SpinReward("challenge_easy", 1);
                Rewards[index++] = new SpinReward("challenge_medium", 1);
                Rewards[index++] = new SpinReward("challenge_hard", 1);
                Rewards[index++] = new SpinReward("challenge_pro", 1);
            }
            JSONObject afterMatchJson = jsonObject.optJSONObject("after_match");
            if (afterMatchJson != null) {//add after_match rewards
                Rewards[index++] = new SpinReward("match_easy", afterMatchJson.optLong("easy"));
                Rewards[index++] = new SpinReward("match_medium", afterMatchJson.optLong("medium"));
                Rewards[index++] = new SpinReward("match_hard", afterMatchJson.optLong("hard"));
                Rewards[index++] = new SpinReward("match_pro", afterMatchJson.optLong("pro"));
            } else {
                Rewards[index++] = new SpinReward("match_easy", 1);
                Rewards[index++] = new SpinReward("match_medium", 1);
                Rewards[index++] = new SpinReward("match_hard", 1);
                Rewards[index++] = new SpinReward("match_pro", 1);
            }
            JSONObject videoJson = jsonObject.optJSONObject("video");
            if (videoJson != null) {//add video rewards
                Rewards[index++] = new SpinReward("video_reward", videoJson.optLong("reward"));
                // index is 9 here and is not advanced because this is the last slot written.
                Rewards[index] = new SpinReward("video_timeout", videoJson.optLong("timeout"));
            } else {
                Rewards[index++] = new SpinReward("video_reward", 1);
                // The JSON fallback timeout is 300, while getVideoSpinTimeout uses 1800 when the
                // table has no entry at all.
                Rewards[index] = new SpinReward("video_timeout", 5 * 60);
            }


        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * With an empty table every getter returns its default: 1 for match, challenge and video
     * reward, and 1800 for the timeout.
     */
    public BannerViewSpinReward() {
        Rewards = new SpinReward[0];
    }

    /**
     * A stored 0 counts as not found and falls through to the later checks, with 1 as the last
     * resort. Example: after_match {"easy":3} makes getAfterMatchSpinReward("easy") return 3.
     */
    public long getAfterMatchSpinReward(String difficulty) {
        long result = 0l;
        for (int i = 0; i < Rewards.length; i++) {
            if (Rewards[i] != null && Rewards[i].Type != null && Rewards[i].Type.equals("match_" + difficulty)) {
                result = Rewards[i].Value;
                break;
            }
        }
        if (result == 0l) {//Unable to find it. Find the first match
            for (int i = 0; i < Rewards.length; i++) {
                if (Rewards[i] != null && Rewards[i].Type.contains("match") && difficulty.equals(Rewards[i].Difficulty)) {
                    result = Rewards[i].Value;
                    break;
                }
            }
        }
        if (result == 0l) {//Unable to find it. Default Match Reward
            result = 1l;
        }
        return result;
    }

    /**
     * Looks up "challenge_" plus roomType, e.g. "hard" finds challenge_hard. The default 1 applies
     * only when no entry matches, so a stored 0 is returned as 0.
     */
    public long getAfterChallengeSpinReward(String roomType) {
        long result = 1l;
        for (int i = 0; i < Rewards.length; i++) {
            if (Rewards[i] != null && Rewards[i].Type != null && Rewards[i].Type.equals("challenge_" + roomType)) {
                result = Rewards[i].Value;
                break;
            }
        }
        return result;
    }

    /**
     * Returns the first video_reward entry, or 1 when there is none.
     */
    public long getVideoSpinReward() {
        long result = 1l;
        for (int i = 0; i < Rewards.length; i++) {
            if (Rewards[i].Type != null && Rewards[i].Type.equals("video_reward")) {
                result = Rewards[i].Value;
                break;
            }
        }
        return result;
    }

    public long getVideoSpinTimeout() {
        long result = 30 * 60;
        for (int i = 0; i < Rewards.length; i++) {
            if (Rewards[i].Type.equals("video_timeout")) {
                result = Rewards[i].Value;
                break;
            }
        }
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the whole array, including its null slots.
        dest.writeParcelableArray(Rewards, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public BannerViewSpinReward createFromParcel(Parcel source) {
            return new BannerViewSpinReward(source);
        }

        @Override
        public BannerViewSpinReward[] newArray(int size) {
            return new BannerViewSpinReward[size];
        }
    };


    public BannerViewSpinReward(Parcel source) {
        // The parcel yields a Parcelable[]; copy it element by element
        Parcelable[] items = source.readParcelableArray(SpinReward.class.getClassLoader());
        // A null array from the parcel yields an empty table, so every getter returns its default.
        Rewards = new SpinReward[items == null ? 0 : items.length];
        for (int i = 0; i < Rewards.length; i++) {
            Rewards[i] = (SpinReward) items[i];
        }
    }


}
