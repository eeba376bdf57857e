/*
 * Holds one puzzle word's location, display mode and clue text and image link. These are read from
 * short JSON keys or from a Parcel, and the Parcel writer and reader keep the same field order.
 */
package GameEngine.domain;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class WSSPuzzleWordData implements Parcelable {

    public long location;
    public String clueImageLink;
    public String clueText;
    public int displayMode;

    /**
     * Missing keys give 0 or an empty string. A null JSON object throws inside the try and is
     * caught, leaving every field at its default.
     */
    public WSSPuzzleWordData(JSONObject json) {
        try{
            this.location = json.optLong("l");
            this.displayMode = json.optInt("d");
            this.clueImageLink = json.optString("ci");
            this.clueText = json.optString("ct");
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is long, string, string, int, and the Parcel constructor below must read in
        // exactly this sequence.
        dest.writeLong(location);
        dest.writeString(clueImageLink);
        dest.writeString(clueText);
        dest.writeInt(displayMode);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. Any change there must be
     * repeated here.
     */
    public WSSPuzzleWordData(Parcel in) {
        location=in.readLong();
        clueImageLink=in.readString();
        clueText=in.readString();
        displayMode=in.readInt();
    }

    public static final Creator CREATOR = new Creator() {
        public WSSPuzzleWordData createFromParcel(Parcel in) {

            return new WSSPuzzleWordData(in);
        }

        public WSSPuzzleWordData[] newArray(int size) {
            return new WSSPuzzleWordData[size];
        }
    };
}
