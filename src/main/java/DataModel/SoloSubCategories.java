/*
 * Parses four int arrays, one each for easy, medium, hard and pro, from JSON or from a parcel. It
 * indexes them in Dictionary by those same level names. The parcel carries only the four arrays,
 * and Dictionary is rebuilt after reading them, so both constructors end with the same map. A
 * level missing from the input keeps a null array, and that null is still stored under its key.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SoloSubCategories implements Parcelable {

    public int[] Easy;
    public int[] Medium;
    public int[] Hard;
    public int[] Pro;
    public HashMap<String, int[]> Dictionary;

    public SoloSubCategories(JSONObject data) {
        try {
            // An array is allocated only when its key exists. Otherwise the field stays null, so
            // callers must check for null before indexing.
            if (data.has("easy")) {
                JSONArray easyArray = data.getJSONArray("easy");
                Easy = new int[easyArray.length()];
                for (int i = 0; i < easyArray.length(); i++) {
                    // getInt throws on an entry that is not a number. The catch then skips the
                    // remaining levels and leaves Dictionary null, because the map is built only
                    // after all four arrays.
                    Easy[i] = easyArray.getInt(i);
                }
            }
            if (data.has("medium")) {
                JSONArray mediumArray = data.getJSONArray("medium");
                Medium = new int[mediumArray.length()];
                for (int i = 0; i < mediumArray.length(); i++) {
                    Medium[i] = mediumArray.getInt(i);
                }
            }
            if (data.has("hard")) {
                JSONArray hardArray = data.getJSONArray("hard");
                Hard = new int[hardArray.length()];
                for (int i = 0; i < hardArray.length(); i++) {
                    Hard[i] = hardArray.getInt(i);
                }
            }
            if (data.has("pro")) {
                JSONArray proArray = data.getJSONArray("pro");
                Pro = new int[proArray.length()];
                for (int i = 0; i < proArray.length(); i++) {
                    Pro[i] = proArray.getInt(i);
                }
            }

            // The map holds the same array references as the fields, so changing an element
            // through either path changes both. For example, Dictionary.get("hard")[0] is Hard[0].
            Dictionary = new HashMap<>();
            Dictionary.put("easy", Easy);
            Dictionary.put("medium", Medium);
            Dictionary.put("hard", Hard);
            Dictionary.put("pro", Pro);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeIntArray accepts null arrays, and createIntArray returns null for them, so missing
        // levels survive a round trip.
        dest.writeIntArray(Easy);
        dest.writeIntArray(Medium);
        dest.writeIntArray(Hard);
        dest.writeIntArray(Pro);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SoloSubCategories createFromParcel(Parcel in) {
            return new SoloSubCategories(in);
        }

        @Override
        public SoloSubCategories[] newArray(int size) {
            return new SoloSubCategories[size];
        }
    };

    public SoloSubCategories(Parcel in) {
        Easy = in.createIntArray();
        Medium = in.createIntArray();
        Hard = in.createIntArray();
        Pro = in.createIntArray();

        // Dictionary is not written to the parcel, so it is rebuilt here under the same keys as
        // the JSON constructor.
        Dictionary = new HashMap<>();
        Dictionary.put("easy", Easy);
        Dictionary.put("medium", Medium);
        Dictionary.put("hard", Hard);
        Dictionary.put("pro", Pro);
    }
}
