/*
 * Checks that a words-grid view given a second list lays it out from that list's own word lengths,
 * not from the list set before it.
 */
package game;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import GameEngine.domain.WSSWord;
import GameEngine.domain.WSSWordsList;
import GameEngine.utils.Utils;
import wordsearch.Statics;

/**
 * The plain Application replaces the app's own, so none of the app's start-up runs; only an
 * activity is needed as the view's context.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WSSWordsGridControllerViewTest {

    /**
     * Places the i-th word at grid position (i, 0), so four words take indexes 0 to 3.
     */
    private static WSSWordsList list(String... words) {
        WSSWordsList list = new WSSWordsList();
        for (int i = 0; i < words.length; i++)
            list.addWord(new WSSWord(words[i], Utils.WSSMakeGridPosition(i, 0), 2));
        return list;
    }

    @Test
    public void aNewListIsLaidOutFromItsOwnWordWidths() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        WSSWordsGridControllerView view = new WSSWordsGridControllerView(activity, null);
        view.setlist(list("AB", "CD", "EF", "GH"));
        view.setlist(list("ABCDEF", "GH", "IJ", "KL"));
        // the third word (first line, second place) starts after the six letters of the first
        assertEquals(6 * Statics.dpToPx(12, activity), view.getXpos(2));
    }
}
