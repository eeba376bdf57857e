/*
 * Builds DPStats and NextTurnEvent from JSON, sends each through a Parcel and checks fields from
 * every nested part afterwards. Each test therefore covers the JSON reading, the parcel writer and
 * the parcel reader together.
 */
package DataModel;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A player's stats and a challenge's next-turn event keep all their parts through a Parcel. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class StatsAndTurnParcelTest {

    /**
     * T is chosen by the caller's variable and the cast is unchecked, so a creator of another
     * class fails only at that assignment, with a ClassCastException.
     */
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return (T) creator.createFromParcel(parcel);
    }

    @Test
    public void liveStatsTopCategoriesAndChallengesSurviveAParcel() throws Exception {
        DPStats stats = roundTrip(new DPStats(new JSONObject("{\"live_total_match_count\":4,"
                + "\"live_stats\":{\"difficulty\":[{\"type\":\"live\",\"sub_type\":\"easy\",\"total_count\":4,\"won_count\":3}],"
                + "\"category\":[{\"type\":\"live\",\"sub_type\":\"7\",\"total_count\":4}]},"
                + "\"top_picked_categories\":[{\"category\":\"7\",\"count\":4}],"
                + "\"challenge_stats\":{\"easy\":5,\"easy_1\":2}}")), DPStats.CREATOR);
        assertEquals(4, stats.LiveGameCount);
        assertEquals(3, stats.LiveStats[0].WonCount);
        assertEquals("7", stats.LiveCategoryStats[0].SubType);
        assertEquals(4, stats.TopCategories[0].Count);
        // The JSON gives easy 5 and easy_1 2, and the parsed array for "easy" is checked whole as
        // five counts, so a change to the source of any slot fails here.
        assertArrayEquals(new int[]{2, 0, 0, 3, 5}, stats.Challenges.Stats.get("easy"));
    }

    @Test
    public void aChallengeRunSurvivesAParcelInItsNextTurnEvent() throws Exception {
        NextTurnEvent event = roundTrip(new NextTurnEvent(new JSONObject(
                "{\"challenge_id\":\"c1\",\"challenge_run\":{\"score\":120,\"moves_played\":6}}")), NextTurnEvent.CREATOR);
        // challenge_id ends up as the Id of the event's Match, and challenge_run fills
        // ChallengeRunner.
        assertEquals("c1", event.Match.Id);
        assertEquals(120, event.ChallengeRunner.Score);
        assertEquals(6, event.ChallengeRunner.MovesPlayed);
    }
}
