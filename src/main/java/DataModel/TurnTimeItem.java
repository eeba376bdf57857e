/*
 * Holds a per-difficulty turn time as four longs and looks one up by difficulty name. The
 * defaults, JSON values and parcel values all fill the same four fields. getTurnTime is the only
 * shown reader that picks a field by name.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TurnTimeItem implements Parcelable {

    public long Easy, Medium, Hard, Pro;

    /**
     * Defaults rise with difficulty: 500, 750, 1000 and 1500.
     */
    public TurnTimeItem() {
        this.Easy = 500L;
        this.Medium = 750L;
        this.Hard = 1000L;
        this.Pro = 1500L;
    }

    /**
     * Missing keys become 0 through optLong rather than the defaults above.
     */
    public TurnTimeItem(JSONObject json) {
        try {
            this.Easy = json.optLong("easy");
            this.Medium = json.optLong("medium");
            this.Hard = json.optLong("hard");
            this.Pro = json.optLong("pro");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares against "easy", "medium" and "hard" in turn, and any other string falls through to
     * Pro. For example, on a default instance, "medium" gives 750 and "expert" gives 1500. A null
     * difficulty throws NullPointerException.
     */
    public long getTurnTime(String difficulty) {
        return difficulty.equals("easy") ? Easy :
                difficulty.equals("medium") ? Medium :
                        difficulty.equals("hard") ? Hard :
                                Pro;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order is Easy, Medium, Hard, Pro; the Parcel constructor reads the same order.
        dest.writeLong(Easy);
        dest.writeLong(Medium);
        dest.writeLong(Hard);
        dest.writeLong(Pro);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public TurnTimeItem createFromParcel(Parcel in) {
            return new TurnTimeItem(in);
        }

        @Override
        public TurnTimeItem[] newArray(int size) {
            return new TurnTimeItem[size];
        }
    };

    public TurnTimeItem(Parcel in) {
        Easy = in.readLong();
        Medium = in.readLong();
        Hard = in.readLong();
        Pro = in.readLong();
    }


}
