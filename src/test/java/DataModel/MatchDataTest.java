/*
 * Checks MatchData two ways: built from a server-style JSON match, and written to and read back
 * from a Parcel. The JSON test reads plain fields, nested player info, the puzzle and the word
 * scores. The Parcel test starts from the no-argument constructor, so fields it never sets must
 * come back with their defaults.
 */
package DataModel;

import static org.junit.Assert.assertEquals;

import android.os.Parcel;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MatchDataTest {

    private static final String MATCH = "{\"id\":\"m1\",\"turn\":2,\"status\":\"inplay\",\"p1_score\":30,\"p2_score\":12,"
            + "\"p1_ends_at\":1000,\"p2_ends_at\":2000,\"difficulty\":\"hard\",\"category_id\":3,"
            + "\"p1_info\":{\"id\":\"u1\",\"name\":\"Ann\"},\"p2_info\":{\"id\":\"u2\",\"name\":\"Bob\"},"
            + "\"puzzle\":{\"meta\":{},\"grid\":\"ABCD\",\"size\":514,\"words\":[{\"l\":16777216,\"d\":1}]},"
            + "\"word_scores\":[{\"type\":\"find_word\",\"turn\":1,\"score\":30,\"word\":16777216},"
            + "{\"type\":\"booster\",\"booster_type\":\"show_word\",\"turn\":2,\"amount\":5}]}";

    @Test
    public void parsesAMatchWithItsWordScoresNewestFirst() throws Exception {
        MatchData match = new MatchData(new JSONObject(MATCH));
        assertEquals("m1", match.Id);
        assertEquals(2, match.Turn);
        // P2EndsAt is unboxed here so the long overload of assertEquals compares values rather
        // than objects.
        assertEquals(2000L, (long) match.P2EndsAt);
        assertEquals("Bob", match.P2Info.Name);
        assertEquals(514, match.PuzzleData.gridSize);
        assertEquals(16777216L, match.PuzzleData.words.get(0).location);
        // word_scores lists the turn-1 find_word entry before the turn-2 booster, and the asserts
        // below expect that order reversed: index 0 is the booster (dataType 1, amount 5) and
        // index 1 the found word (dataType 0).
        assertEquals(2, match.wordScores.size());
        assertEquals(1, match.wordScores.get(0).dataType);
        assertEquals(5, match.wordScores.get(0).boosterAmount);
        assertEquals(0, match.wordScores.get(1).dataType);
        assertEquals(16777216L, match.wordScores.get(1).wordLocation);
    }

    @Test
    public void aNewMatchDataSurvivesAParcel() throws Exception {
        MatchData match = new MatchData();
        match.Id = "local";
        match.P1Score = 7;
        Parcel parcel = Parcel.obtain();
        match.writeToParcel(parcel, 0);
        // Writing leaves the position at the end of the data, so it is rewound before the creator
        // reads.
        parcel.setDataPosition(0);
        MatchData copy = MatchData.CREATOR.createFromParcel(parcel);
        assertEquals("local", copy.Id);
        assertEquals(7, copy.P1Score);
        // P2EndsAt was never set, yet it must come back as 0 and unbox without failing.
        assertEquals(0L, (long) copy.P2EndsAt);
    }
}
