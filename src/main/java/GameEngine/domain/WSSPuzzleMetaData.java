/*
 * Holds puzzle metadata (difficulty, language, category and subcategory) read from JSON or from a
 * Parcel. Both the writer and the Parcel constructor handle the fields in the same fixed order.
 */
package GameEngine.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class WSSPuzzleMetaData implements Parcelable {

    public String difficulty;
    public String language;
    public int categoryId;
    public int subCategoryId;

    /**
     * A null JSON object throws here. Missing keys give an empty string or 0, following the opt
     * method defaults.
     */
    public WSSPuzzleMetaData(JSONObject json) {
        this.difficulty = json.optString("difficulty");
        this.categoryId = json.optInt("category_id");
        this.language = json.optString("language");
        this.subCategoryId = json.optInt("sub_category_id");
    }

    public WSSPuzzleMetaData() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these fields in this same order: two strings, then two
        // ints.
        dest.writeString(difficulty);
        dest.writeString(language);
        dest.writeInt(categoryId);
        dest.writeInt(subCategoryId);
    }

    /**
     * Must mirror writeToParcel; reordering either method without the other would corrupt the
     * values.
     */
    public WSSPuzzleMetaData(Parcel in) {
        difficulty=in.readString();
        language=in.readString();
        categoryId=in.readInt();
        subCategoryId=in.readInt();
    }

    public static final Creator CREATOR = new Creator() {
        public WSSPuzzleMetaData createFromParcel(Parcel in) {
            return new WSSPuzzleMetaData(in);
        }

        public WSSPuzzleMetaData[] newArray(int size) {
            return new WSSPuzzleMetaData[size];
        }
    };
}
