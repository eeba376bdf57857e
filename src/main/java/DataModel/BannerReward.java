/*
 * Parcelable banner reward holding a reward amount and a minimum variant read from JSON. Each
 * missing key gives 0, and both ints go through the parcel in the same order.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class BannerReward implements Parcelable {


    public int Reward;


    public int MinVariant;


    public BannerReward() {

    }

    public BannerReward(JSONObject jObj) {
        try {
            // getInt throws JSONException on a non-numeric value; if that happens here, Reward is
            // not read and stays 0.
            MinVariant = jObj.has("min_variant") ? jObj.getInt("min_variant") : 0;
            Reward = jObj.has("reward") ? jObj.getInt("reward") : 0;


        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // MinVariant is written before Reward, the order BannerReward(Parcel) expects.
        dest.writeInt(MinVariant);
        dest.writeInt(Reward);


    }

    public static final Creator CREATOR = new Creator() {

        @Override
        public BannerReward createFromParcel(Parcel source) {
            return new BannerReward(source);
        }

        @Override
        public BannerReward[] newArray(int size) {
            return new BannerReward[size];
        }
    };


    public BannerReward(Parcel source) {
        MinVariant = source.readInt();
        Reward = source.readInt();

    }


}
