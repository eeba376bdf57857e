/*
 * Runs every offline sub-category in the app's assets through SoloWordsCreation and WSSPuzzle.
 * Each one must fill an easy grid, and asking again for the same sub-category must give an
 * unchanged list.
 */
package GameEngine.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Scanner;

import GameEngine.constants.Constants;
import GameEngine.puzzlegenerator.WSSPuzzle;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SoloWordsCreationTest {

    @Test
    public void everyOfflineSubCategoryGivesAFreshListOfWordsForAnEasyPuzzle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        InputStream in = app.getAssets().open("countries/subcategories.json");
        // With the \A delimiter the scanner's single token is the whole file.
        JSONArray subCategories = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next())
                .getJSONArray("sub_categories");
        SoloWordsCreation creation = new SoloWordsCreation(app);
        int rows = Constants.kWSSGridSizeEasy.rowCount, columns = Constants.kWSSGridSizeEasy.columnCount;
        for (int i = 0; i < subCategories.length(); i++) {
            int id = subCategories.getJSONObject(i).getInt("id");
            ArrayList<String> words = creation.getWords(id);
            // The copy is taken before generation gets the list. The second getWords call must
            // equal it, so a later call is unaffected by what generation did to the earlier list.
            ArrayList<String> copy = new ArrayList<>(words);
            // At least 12 words are required, while the puzzle asks for 8.
            assertTrue(id + ": " + words, words.size() >= 12);
            for (String word : words)
                assertTrue(id + ": " + word, word.length() <= Math.max(rows, columns));
            assertTrue(id + ": " + words, new WSSPuzzle(rows, columns).generateForWordCount(8, words));
            assertEquals(copy, creation.getWords(id));
        }
    }
}
