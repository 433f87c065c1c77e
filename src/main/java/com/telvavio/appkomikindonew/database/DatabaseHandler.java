/*
 * SQLite store for the app: reading history, the set of chapter URLs already opened and
 * favourites. Callers run their own SQL against these tables through
 * getReadableDatabase/getWritableDatabase, so table and column names are fixed: history(title,
 * type, url, image, chapter, currenttime), latesturlhistory(url) and favorit(title, type, url,
 * image, score).
 */
package com.telvavio.appkomikindonew.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Raising this number makes onUpgrade run, and onUpgrade drops all three tables, so stored
     * history, opened URLs and favourites are lost.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "komikindo.db";

    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_LATEST_URL = "latesturlhistory";
    public static final String TABLE_FAVORIT = "favorit";

    /**
     * Every table has this autoincrement id; callers' SQL must use these exact column names.
     */
    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "type";
    public static final String KEY_URL = "url";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_CHAPTER = "chapter";
    public static final String KEY_SCORE = "score";
    public static final String KEY_CURRENTTIME = "currenttime";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS lets onCreate also run from onUpgrade, after the drops, without failing on
        // a table that is already there.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_URL + " TEXT, "
                + KEY_IMAGE + " TEXT, " + KEY_CHAPTER + " TEXT, " + KEY_CURRENTTIME + " TEXT)");
        // Only a URL column with no unique constraint, so inserting the same URL twice stores two
        // rows unless the caller checks first.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LATEST_URL + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_URL + " TEXT)");
        // Favourites keep a score but, unlike history, no chapter or read time.
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORIT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_URL + " TEXT, "
                + KEY_IMAGE + " TEXT, " + KEY_SCORE + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every upgrade takes this path whatever oldVersion and newVersion are; no rows are
        // carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LATEST_URL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORIT);
        // Recreates the empty tables with the current schema after the drops.
        onCreate(db);
    }
}
