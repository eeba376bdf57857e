/*
 * Turns a JSON object of per-difficulty counts into a map from difficulty name to a five-slot int
 * array.
 */
package DataModel;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import wordsearch.Statics;

public class ChallengeStats {
    public HashMap<String, int[]> Stats = new HashMap<>();

    public ChallengeStats() {
    }

    public ChallengeStats(JSONObject jsonObject) {
        // Only the first four entries of Statics.Difficulties are read, and a difficulty absent
        // from the JSON gets no map entry.
        for (int i = 0; i < 4; i++) {
            try {

                if (jsonObject.has(Statics.Difficulties[i])) {
                    // Slots 0 to 2 take the keys d_1, d_2 and d_3 for a difficulty d, defaulting
                    // to 0. For example, d 10, d_1 3 and d_2 2 give [3, 2, 0, 5, 10].
                    int[] value = new int[5];
                    int total = 0;
                    for (int j = 0; j < 3; j++) {
                        String key = Statics.Difficulties[i] + "_" + (j + 1);
                        value[j] = jsonObject.has(key) ? jsonObject.getInt(key) : 0;
                        total += value[j];
                    }
                    //Losts
                    value[3] = jsonObject.getInt(Statics.Difficulties[i]) - total;
                    //Total
                    value[4] = jsonObject.getInt(Statics.Difficulties[i]);
                    Stats.put(Statics.Difficulties[i], value);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSONException stops the whole loop, so difficulties already stored are kept
                // and later ones are skipped.
                break;
            }
        }
    }
}
