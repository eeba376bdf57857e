/*
 * Holds one category parsed from JSON and carries it between Android components as a Parcelable.
 * The JSON constructor fills the fields. writeToParcel and the Parcel constructor must keep the
 * same field order, and CREATOR rebuilds single items or arrays of them from a parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class CategoryItem implements Parcelable {
    public String ColorCode;
    public String LanguageCode;
    public String Title;
    public int Id;
    public boolean IsAvailableOnSolo;
    /**
     * Neither constructor sets this flag and the parcel does not carry it, so it starts false on
     * every new or unparcelled item.
     */
    public boolean IsSelected;
    public int CategoryId;

    public CategoryItem(JSONObject jsonObject) {
        try {
            IsAvailableOnSolo = jsonObject.optBoolean("available_on_solo");
            ColorCode = jsonObject.optString("color");
            LanguageCode = jsonObject.optString("language");
            // Any title containing "Misc" collapses to exactly "Misc", so "Misc Words" becomes
            // "Misc"; other titles pass through unchanged.
            Title = jsonObject.optString("title").contains("Misc") ? "Misc" : jsonObject.optString("title");
            Id = jsonObject.optInt("id");
            CategoryId = jsonObject.optInt("category_id");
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
        dest.writeString(this.ColorCode);
        dest.writeString(this.LanguageCode);
        dest.writeString(this.Title);
        dest.writeInt(this.Id);
        // Booleans travel as ints, 1 for true and 0 for false; the Parcel constructor reads any
        // value other than 1 back as false.
        dest.writeInt(IsAvailableOnSolo ? 1 : 0);
        dest.writeInt(this.CategoryId);
    }

    public CategoryItem(Parcel source) {
        this.ColorCode = source.readString();
        this.LanguageCode = source.readString();
        this.Title = source.readString();
        this.Id = source.readInt();
        this.IsAvailableOnSolo = source.readInt() == 1;
        this.CategoryId = source.readInt();
    }

    public static final Parcelable.Creator<CategoryItem> CREATOR = new Parcelable.Creator<CategoryItem>() {
        @Override
        public CategoryItem createFromParcel(Parcel source) {
            return new CategoryItem(source);
        }
        @Override
        public CategoryItem[] newArray(int size) {
            return new CategoryItem[size];
        }
    };

    @Override
    public String toString() {
        // Returns only the title, so converting the item to a string shows its display name.
        return this.Title;
    }
}
