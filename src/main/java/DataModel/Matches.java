/*
 * Parses a server JSON object into four arrays of match headers, invitations, automatches and
 * challenges, and carries them between Android components as a Parcelable. Each array is filled
 * the same way: a missing or empty key leaves the field null, so readers must null-check before
 * iterating. The parcel form writes the four arrays in a fixed order, and the Parcel constructor
 * reads them back in that same order, so adding a field means changing both together.
 */
package DataModel;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Arrays;

public class Matches implements Parcelable {
    public MatchHeader[] Matches;
    public Invitation[] Invitations;
    public Automatch[] Automatches;
    public MyChallenge[] Challenges;

    public Matches(JSONObject obj) {
        try {
            JSONArray joArray;

            // has() is checked first because getJSONArray throws on a missing key. Any
            // JSONException jumps to the catch, which keeps the arrays already built and leaves
            // later ones null or only partly filled.
            joArray = obj.has("matches") ? obj.getJSONArray("matches") : null;
            if (joArray != null && joArray.length() > 0) {
                Matches = new MatchHeader[joArray.length()];
                for (int i = 0; i < joArray.length(); i++) {
                    JSONObject jo = joArray.getJSONObject(i);
                    Matches[i] = new MatchHeader(jo);
                }
            }

            joArray = obj.has("invitations") ? obj.getJSONArray("invitations") : null;
            if (joArray != null && joArray.length() > 0) {
                Invitations = new Invitation[joArray.length()];
                for (int i = 0; i < joArray.length(); i++) {
                    JSONObject jo = joArray.getJSONObject(i);
                    Invitations[i] = new Invitation(jo);
                }
            }

            joArray = obj.has("automatches") ? obj.getJSONArray("automatches") : null;
            if (joArray != null && joArray.length() > 0) {
                Automatches = new Automatch[joArray.length()];
                for (int i = 0; i < joArray.length(); i++) {
                    JSONObject jo = joArray.getJSONObject(i);
                    Automatches[i] = new Automatch(jo);
                }
            }

            joArray = obj.has("challenges") ? obj.getJSONArray("challenges") : null;
            if (joArray != null && joArray.length() > 0) {
                Challenges = new MyChallenge[joArray.length()];
                for (int i = 0; i < joArray.length(); i++) {
                    JSONObject jo = joArray.getJSONObject(i);
                    Challenges[i] = new MyChallenge(jo);
                }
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
    public void writeToParcel(Parcel parcel, int i) {
        // A null field is written as a null marker, so the reader gets null back rather than an
        // empty array.
        parcel.writeParcelableArray(Matches, 1);
        parcel.writeParcelableArray(Invitations, 1);
        parcel.writeParcelableArray(Automatches, 1);
        parcel.writeParcelableArray(Challenges, 1);

    }

    public static final Parcelable.Creator CREATOR
            = new Parcelable.Creator() {
        @Override
        public Matches createFromParcel(Parcel in) {
            return new Matches(in);
        }

        @Override
        public Matches[] newArray(int size) {
            return new Matches[size];
        }
    };

    public Matches(Parcel in) {
        // Each read passes the element class's loader so the stored classes resolve. The reads
        // must follow the order of writeToParcel.
        Matches = toTyped(in.readParcelableArray(MatchHeader.class.getClassLoader()), MatchHeader[].class);
        Invitations = toTyped(in.readParcelableArray(Invitation.class.getClassLoader()), Invitation[].class);
        Automatches = toTyped(in.readParcelableArray(Automatch.class.getClassLoader()), Automatch[].class);
        Challenges = toTyped(in.readParcelableArray(MyChallenge.class.getClassLoader()), MyChallenge[].class);
    }

    /**
     * readParcelableArray returns a plain Parcelable[], which cannot be cast to MatchHeader[].
     * Arrays.copyOf builds a new array of the requested runtime type holding the same element
     * references, and null passes through as null.
     */
    private static <T> T[] toTyped(Parcelable[] src, Class<T[]> type) {
        return src == null ? null : Arrays.copyOf(src, src.length, type);
    }

}
