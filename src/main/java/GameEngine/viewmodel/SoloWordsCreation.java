/*
 * Opens the word database through SoloSqlHelper at construction, turning an IOException into an
 * Error, and then returns the words stored for a sub-category id.
 */
package GameEngine.viewmodel;

import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;

public class SoloWordsCreation {
    private SoloSqlHelper dbHelper;
    public SoloWordsCreation(Context context) {
        dbHelper = new SoloSqlHelper(context);
        try {
            dbHelper.createDataBase();
        } catch ( IOException e ) {
            throw new Error("Unable to create database");
        }
    }
    public ArrayList<String> getWords(int subCategoryId) {
        return dbHelper.getWords(subCategoryId);
    }
}
