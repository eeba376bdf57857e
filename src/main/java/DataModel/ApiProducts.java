/*
 * Parcelable product entry read from JSON: an id, spin and gem counts, and an optional ad-free
 * item. The opt getters give 0 or an empty string for missing keys. DeltaSpin is not set from JSON
 * and stays 0 unless assigned elsewhere, but it is carried through the parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class ApiProducts implements Parcelable {
    public String Id;
    public int Spin;
    public long Gem;

    public AdFreeItem AdItem;
    public int DeltaSpin;


    public ApiProducts(JSONObject jsonObject) {
        try {
            Gem = jsonObject.optLong("gems");
            Spin = jsonObject.optInt("spins");
            Id = jsonObject.optString("id");

            // AdItem is null when the product has no "ad_free" object; writeParcelable and
            // readParcelable carry that null through unchanged.
            if (jsonObject.has("ad_free"))
                AdItem = new AdFreeItem(jsonObject.getJSONObject("ad_free"));
            else {
                AdItem = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Id);
        dest.writeInt(Spin);
        dest.writeLong(Gem);
        // The field order must match ApiProducts(Parcel): Id, Spin, Gem, AdItem, DeltaSpin.
        dest.writeParcelable(AdItem, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
        dest.writeInt(DeltaSpin);
    }


    public ApiProducts(Parcel source) {
        Id = source.readString();
        Spin = source.readInt();
        Gem = source.readLong();
        // This class's loader is used to recreate the AdFreeItem.
        AdItem = source.readParcelable(getClass().getClassLoader());
        DeltaSpin = source.readInt();
    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public ApiProducts createFromParcel(Parcel source) {
            return new ApiProducts(source);
        }

        @Override
        public ApiProducts[] newArray(int size) {
            return new ApiProducts[size];
        }
    };


}
