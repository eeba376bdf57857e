/*
 * Tests two things DPPreferences keeps: the stored login and the best solo score for each type.
 * Both run under Robolectric with a plain Application. Setting MSUser.instance to null acts as a
 * restart: the next getInstance must rebuild the user from what was stored.
 */
package wordsearch;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import DataModel.CategoryStatsItem;
import DataModel.MSUser;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DPPreferencesTest {

    @Test
    public void aStoredLoginIsRestoredAfterARestartUntilItIsCleared() {
        DPPreferences preferences = DPPreferences.getInstance(RuntimeEnvironment.getApplication());
        // With nothing stored, restore gives an empty login type, and the user keeps the default
        // image quality of 100.
        assertEquals("", preferences.RestoreUserInfo());
        assertEquals(100, MSUser.getInstance().Settings.FacebookImageQuality);

        // The login type and the image quality are set on the current user, not on reply, yet
        // restore gives them back. StoreUserInfo therefore keeps them from the current user, next
        // to reply's id and key.
        MSUser.getInstance().LoginType = "guest";
        MSUser.getInstance().Settings.FacebookImageQuality = 50;
        MSUser reply = new MSUser();
        reply.UserId = "u7";
        reply.SessionKey = "s7";
        preferences.StoreUserInfo(reply);

        MSUser.instance = null;
        assertEquals("guest", preferences.RestoreUserInfo());
        assertEquals("u7", MSUser.getInstance().UserId);
        assertEquals("s7", MSUser.getInstance().SessionKey);
        assertEquals(50, MSUser.getInstance().Settings.FacebookImageQuality);

        // Storing null erases the login: restore then gives an empty type, an empty user id and
        // the default quality again.
        preferences.StoreUserInfo(null);
        MSUser.instance = null;
        assertEquals("", preferences.RestoreUserInfo());
        assertEquals("", MSUser.getInstance().UserId);
        assertEquals(100, MSUser.getInstance().Settings.FacebookImageQuality);
    }

    @Test
    public void theBestSoloScoreIsKeptPerType() {
        DPPreferences preferences = DPPreferences.getInstance(RuntimeEnvironment.getApplication());
        preferences.SaveSoloStats(stats("difficulty", "easy", 1, 500));
        preferences.SaveSoloStats(stats("category", "3", 1, 100));
        // A second "easy" save with a lower best score (300, below 500) keeps 500 but takes the
        // new total of 2. The "category" save under "3" is kept apart.
        preferences.SaveSoloStats(stats("difficulty", "easy", 2, 300));
        CategoryStatsItem easy = preferences.GetSoloStats("easy");
        assertEquals(500, easy.BestScore);
        assertEquals(2, easy.TotalCount);
        assertEquals(100, preferences.GetSoloStats("3").BestScore);

        // A higher score, 700, replaces the best.
        preferences.SaveSoloStats(stats("difficulty", "easy", 3, 700));
        assertEquals(700, preferences.GetSoloStats("easy").BestScore);
    }

    /**
     * The sub-type is the key GetSoloStats looks items up by, as in "easy" and "3" above.
     */
    private static CategoryStatsItem stats(String type, String subType, int total, long best) {
        CategoryStatsItem item = new CategoryStatsItem(type, subType);
        item.TotalCount = total;
        item.BestScore = best;
        return item;
    }
}
