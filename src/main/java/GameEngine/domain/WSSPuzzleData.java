/*
 * Parses one puzzle from JSON, covering its metadata, grid string, size, version and word list. It
 * also transfers the puzzle through a Parcel by delegating the metadata and each word to their own
 * Parcelable implementations. The JSON constructor and the Parcel constructor fill the same
 * fields, so either one yields a usable object.
 */
package GameEngine.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WSSPuzzleData implements Parcelable {

    public WSSPuzzleMetaData metaData;
    public String grid;
    public int gridSize;
    public int version;

    public ArrayList<WSSPuzzleWordData> words=new ArrayList();

    public WSSPuzzleData(JSONObject json) {
        // A null JSON object leaves every field at its default, with an empty word list.
        if (json != null) {
            try {
                // If "meta" is missing, optJSONObject returns null and the metadata constructor
                // throws. The catch below then leaves the remaining fields at their defaults.
                this.metaData = new WSSPuzzleMetaData(json.optJSONObject("meta"));
                this.grid = json.optString("grid");
                this.gridSize = json.optInt("size");
                this.version = json.optInt("version");
                // If "words" is missing, wordsArr is null and the loop throws. Fields already
                // assigned keep their values, while words stays empty.
                JSONArray wordsArr = json.optJSONArray("words");
                for (int i = 0; i < wordsArr.length(); i++) {
                    this.words.add(new WSSPuzzleWordData(wordsArr.getJSONObject(i)));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public WSSPuzzleData(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly. Reordering
        // these writes would shift every later read.
        dest.writeParcelable(metaData, 1);
        dest.writeString(grid);
        dest.writeInt(gridSize);
        dest.writeInt(version);
        dest.writeTypedList(words);
    }

    public WSSPuzzleData(Parcel in) {
        this();
        // The metadata is read back through this class's class loader, which locates
        // WSSPuzzleMetaData's CREATOR.
        metaData=in.readParcelable(this.getClass().getClassLoader());
        grid=in.readString();
        gridSize=in.readInt();
        version=in.readInt();
        // readTypedList fills the existing words list, rebuilding each entry through
        // WSSPuzzleWordData.CREATOR.
        in.readTypedList(this.words, WSSPuzzleWordData.CREATOR);
    }

    public static final Creator CREATOR = new Creator() {
        public WSSPuzzleData createFromParcel(Parcel in) {

            return new WSSPuzzleData(in);
        }

        public WSSPuzzleData[] newArray(int size) {
            return new WSSPuzzleData[size];
        }
    };
}
