/*
 * Holds three strings from a JSON object: an image base URL and the names of the packages flagged
 * as best value and most popular. It carries them between Android components as a Parcelable. The
 * parcel constructor must read in the same order that writeToParcel writes: image URL, best value,
 * then most popular.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ProductsExtras implements Parcelable {

    public String ImageBaseUrl, BestValuePackageName, MostPopularPackageName;

    public ProductsExtras(JSONObject data) {
        try {
            // optString gives an empty string for a missing key, so each field ends up non-null.
            // If data is null, the caught exception leaves all three fields null.
            ImageBaseUrl = data.optString("img_url_base");
            BestValuePackageName = data.optString("best_value");
            MostPopularPackageName = data.optString("most_popular");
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
        dest.writeString(ImageBaseUrl);
        dest.writeString(BestValuePackageName);
        dest.writeString(MostPopularPackageName);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public ProductsExtras createFromParcel(Parcel in) {
            return new ProductsExtras(in);
        }

        @Override
        public ProductsExtras[] newArray(int size) {
            return new ProductsExtras[size];
        }
    };

    /**
     * Reads the strings in the order writeToParcel wrote them; reordering either side silently
     * swaps the values.
     */
    public ProductsExtras(Parcel in) {
        ImageBaseUrl = in.readString();
        BestValuePackageName = in.readString();
        MostPopularPackageName = in.readString();
    }

}
