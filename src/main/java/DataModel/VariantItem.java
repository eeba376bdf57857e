/*
 * Describes a Parcelable that carries no data. Writing to a Parcel stores nothing and reading
 * restores nothing, so CREATOR always rebuilds an empty instance.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class VariantItem implements Parcelable {

    public VariantItem() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }


    public VariantItem(Parcel in) {

    }

    /**
     * CREATOR is what Android uses to rebuild instances and arrays from a Parcel.
     */
    public static final Creator CREATOR = new Creator() {
        public VariantItem createFromParcel(Parcel in) {
            return new VariantItem(in);
        }

        public VariantItem[] newArray(int size) {
            return new VariantItem[size];
        }
    };
}
