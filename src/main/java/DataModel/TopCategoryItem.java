/*
 * Parcelable pair of a category id, kept as a string, and a count. It is parsed from JSON or
 * restored from a parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class TopCategoryItem implements Parcelable {
    public TopCategoryItem(JSONObject json) {
        try {
            // optString gives an empty string and optInt gives 0 for missing keys. Only a null
            // json reaches the catch, leaving CategoryId null.
            this.CategoryId = json.optString("category");
            this.Count = json.optInt("count");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String CategoryId;
    public int Count;


    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator CREATOR = new Creator() {
        public TopCategoryItem createFromParcel(Parcel in) {
            return new TopCategoryItem(in);
        }

        public TopCategoryItem[] newArray(int size) {
            return new TopCategoryItem[size];
        }
    };

    /**
     * Reads the string then the int, in the order writeToParcel declares further down.
     */
    public TopCategoryItem(Parcel in) {
        this.CategoryId = in.readString();
        this.Count = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(CategoryId);
        dest.writeInt(Count);
    }

}
