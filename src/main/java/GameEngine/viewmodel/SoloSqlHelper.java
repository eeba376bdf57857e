/*
 * The offline word store for solo and bot games: an SQLite table of words keyed by sub-category
 * id. createDataBase fills the table on first use from the asset words/solo_words.json, an object
 * mapping each sub-category id to its array of words. getWords returns a new list each time,
 * which the puzzle generator then consumes.
 */
package GameEngine.viewmodel;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The table has no key or uniqueness rule, so a word listed twice under one sub-category id in the
 * asset is stored, and returned, twice.
 */
public class SoloSqlHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "solo_words.db";
    /**
     * Raising this makes onUpgrade drop the table. The next createDataBase call then finds it
     * empty and reloads the asset.
     */
    private static final int DB_VERSION = 1;
    private static final String WORDS_ASSET = "words/solo_words.json";

    private final Context context;

    public SoloSqlHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE words (sub_category_id INTEGER NOT NULL, word TEXT NOT NULL)");
        // Serves the equality lookup on sub_category_id in getWords.
        db.execSQL("CREATE INDEX words_sub_category ON words (sub_category_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // All stored words are lost here and come back only when createDataBase next runs.
        db.execSQL("DROP TABLE IF EXISTS words");
        onCreate(db);
    }

    /**
     * Loads the words asset into the table when the table is empty.
     */
    public void createDataBase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // Any existing row means the table was filled, so the asset is read only once per database
        // version. A failed fill leaves no rows, so the next call tries again.
        if (DatabaseUtils.queryNumEntries(db, "words") > 0)
            return;

        JSONObject words;
        InputStream in = context.getAssets().open(WORDS_ASSET);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The whole asset is read into memory in 4 KB chunks, because JSONObject parses only
            // complete text.
            while ((read = in.read(buffer)) != -1)
                bytes.write(buffer, 0, read);
            words = new JSONObject(bytes.toString("UTF-8"));
        } catch (JSONException e) {
            // A malformed asset surfaces as the method's declared IOException, and the table stays
            // empty.
            throw new IOException(e);
        } finally {
            in.close();
        }

        // One compiled statement is reused for every row; each iteration rebinds both parameters
        // before inserting.
        SQLiteStatement insert = db.compileStatement("INSERT INTO words (sub_category_id, word) VALUES (?, ?)");
        // The inserts commit together. If any of them throws, including Long.parseLong on a key
        // that is not a number, the transaction rolls back and leaves the table empty.
        db.beginTransaction();
        try {
            Iterator<String> keys = words.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONArray list = words.optJSONArray(key);
                // A key whose value is not an array gives a null list and is skipped. For example,
                // {"12":["CAT","DOG"]} inserts (12, "CAT") and (12, "DOG"), and a non-string
                // element is stored as its string form.
                for (int i = 0; list != null && i < list.length(); i++) {
                    insert.bindLong(1, Long.parseLong(key));
                    insert.bindString(2, list.optString(i));
                    insert.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            // Commits only if setTransactionSuccessful was reached; otherwise every insert of this
            // call is undone.
            db.endTransaction();
            insert.close();
        }
    }

    /**
     * Returns a fresh list, which is empty for an unknown id or a table that was never filled.
     * With no ORDER BY, SQLite does not guarantee the row order.
     */
    public ArrayList<String> getWords(int subCategoryId) {
        ArrayList<String> words = new ArrayList<>();
        Cursor cursor = getReadableDatabase().rawQuery("SELECT word FROM words WHERE sub_category_id = ?",
                new String[]{String.valueOf(subCategoryId)});
        try {
            while (cursor.moveToNext())
                words.add(cursor.getString(0));
        } finally {
            // Closed in finally, so a failed read does not leak the cursor.
            cursor.close();
        }
        return words;
    }
}
