/*
 * Parcelable summary of one match's result. It holds the match score, best match and best category
 * scores, match count, category id, difficulty, and two change flags. It is created empty and
 * filled by assignment, or restored from a parcel.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

public class SoloHighScore implements Parcelable {

    public long BestMatchScore, BestCategoryScore, MatchScore;
    public int MatchCount, CategoryId;
    public boolean BestMatchScoreChanged, BestCategoryChanged;
    public String Difficulty;

    /**
     * All numbers start at 0, both flags at false, and Difficulty at null.
     */
    public SoloHighScore() {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(BestMatchScore);
        dest.writeLong(BestCategoryScore);
        dest.writeLong(MatchScore);
        dest.writeInt(MatchCount);
        dest.writeInt(CategoryId);
        // Flags are written as int 1 or 0, and only 1 reads back as true. Difficulty is written
        // last, after the two flags.
        dest.writeInt(BestMatchScoreChanged ? 1 : 0);
        dest.writeInt(BestCategoryChanged ? 1 : 0);
        dest.writeString(Difficulty);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public SoloHighScore createFromParcel(Parcel in) {
            return new SoloHighScore(in);
        }

        @Override
        public SoloHighScore[] newArray(int size) {
            return new SoloHighScore[size];
        }
    };

    /**
     * Reads three longs, two ints, two flags and a string, mirroring writeToParcel field by field.
     */
    public SoloHighScore(Parcel in) {
        BestMatchScore = in.readLong();
        BestCategoryScore = in.readLong();
        MatchScore = in.readLong();
        MatchCount = in.readInt();
        CategoryId = in.readInt();
        BestMatchScoreChanged = in.readInt() == 1;
        BestCategoryChanged = in.readInt() == 1;
        Difficulty = in.readString();
    }
}
