/*
 * SQLite store for the app: reading history, the set of chapter URLs already opened, favourites
 * and finished downloads. Callers also run their own SQL against these tables through
 * getReadableDatabase/getWritableDatabase, so table and column names are fixed: history(title,
 * type, url, image, chapter, currenttime), latesturlhistory(url), favorit(title, type, url, image,
 * score) and downloads(title, chapter, url, image, type, path). All SQL here binds values as
 * arguments.
 */
package com.telvavio.appkomikindonew.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.telvavio.appkomikindonew.Array.ArrayHistory;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "komikindo.db";

    public static final String TABLE_HISTORY = "history";
    public static final String TABLE_LATEST_URL = "latesturlhistory";
    public static final String TABLE_FAVORIT = "favorit";
    public static final String TABLE_DOWNLOADS = "downloads";

    public static final String KEY_ID = "id";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TYPE = "type";
    public static final String KEY_URL = "url";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_CHAPTER = "chapter";
    public static final String KEY_SCORE = "score";
    public static final String KEY_CURRENTTIME = "currenttime";
    public static final String KEY_PATH = "path";

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_HISTORY + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_URL + " TEXT, "
                + KEY_IMAGE + " TEXT, " + KEY_CHAPTER + " TEXT, " + KEY_CURRENTTIME + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_LATEST_URL + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_URL + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_FAVORIT + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_URL + " TEXT, "
                + KEY_IMAGE + " TEXT, " + KEY_SCORE + " TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_DOWNLOADS + "("
                + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + KEY_TITLE + " TEXT, " + KEY_CHAPTER + " TEXT, " + KEY_URL + " TEXT, "
                + KEY_IMAGE + " TEXT, " + KEY_TYPE + " TEXT, " + KEY_PATH + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_HISTORY);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_LATEST_URL);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FAVORIT);
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_DOWNLOADS);
        onCreate(db);
    }

    // ---- history ----

    public void addHistory(String title, String type, String url, String image, String chapter, String currenttime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(KEY_TYPE, type);
        values.put(KEY_URL, url);
        values.put(KEY_IMAGE, image);
        values.put(KEY_CHAPTER, chapter);
        values.put(KEY_CURRENTTIME, currenttime);
        db.insert(TABLE_HISTORY, null, values);
    }

    public void updateHistory(String title, String chapter, String url, String currenttime) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_CHAPTER, chapter);
        values.put(KEY_URL, url);
        if (currenttime != null) {
            values.put(KEY_CURRENTTIME, currenttime);
        }
        db.update(TABLE_HISTORY, values, KEY_TITLE + " = ?", new String[]{title});
    }

    public boolean isHistoryExists(String title) {
        return exists(TABLE_HISTORY, KEY_TITLE, title);
    }

    /** Newest first: rows with the latest read time, then the latest inserted. */
    public List<ArrayHistory> getAllHistory() {
        List<ArrayHistory> list = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();
        Cursor c = db.query(TABLE_HISTORY, null, null, null, null, null,
                KEY_CURRENTTIME + " DESC, " + KEY_ID + " DESC");
        try {
            while (c.moveToNext()) {
                list.add(new ArrayHistory(
                        c.getString(c.getColumnIndexOrThrow(KEY_TITLE)),
                        c.getString(c.getColumnIndexOrThrow(KEY_TYPE)),
                        c.getString(c.getColumnIndexOrThrow(KEY_URL)),
                        c.getString(c.getColumnIndexOrThrow(KEY_IMAGE)),
                        c.getString(c.getColumnIndexOrThrow(KEY_CHAPTER)),
                        null,
                        c.getString(c.getColumnIndexOrThrow(KEY_CURRENTTIME))));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteHistory(String title) {
        getWritableDatabase().delete(TABLE_HISTORY, KEY_TITLE + " = ?", new String[]{title});
    }

    public void deleteAllHistory() {
        getWritableDatabase().delete(TABLE_HISTORY, null, null);
    }

    // ---- latesturlhistory ----

    public void addLatestUrl(String url) {
        if (isLatestUrlExists(url)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(KEY_URL, url);
        getWritableDatabase().insert(TABLE_LATEST_URL, null, values);
    }

    public boolean isLatestUrlExists(String url) {
        return exists(TABLE_LATEST_URL, KEY_URL, url);
    }

    public void deleteAllLatestUrl() {
        getWritableDatabase().delete(TABLE_LATEST_URL, null, null);
    }

    // ---- favorit ----

    public void addFavorit(String title, String type, String url, String image, String score) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(KEY_TYPE, type);
        values.put(KEY_URL, url);
        values.put(KEY_IMAGE, image);
        values.put(KEY_SCORE, score);
        getWritableDatabase().insert(TABLE_FAVORIT, null, values);
    }

    public boolean isFavorit(String title) {
        return exists(TABLE_FAVORIT, KEY_TITLE, title);
    }

    /** Favourites as ArrayHistory rows (chapter and currenttime are null), newest first. */
    public List<ArrayHistory> getAllFavorit() {
        List<ArrayHistory> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_FAVORIT, null, null, null, null, null, KEY_ID + " DESC");
        try {
            while (c.moveToNext()) {
                list.add(new ArrayHistory(
                        c.getString(c.getColumnIndexOrThrow(KEY_TITLE)),
                        c.getString(c.getColumnIndexOrThrow(KEY_TYPE)),
                        c.getString(c.getColumnIndexOrThrow(KEY_URL)),
                        c.getString(c.getColumnIndexOrThrow(KEY_IMAGE)),
                        null,
                        c.getString(c.getColumnIndexOrThrow(KEY_SCORE)),
                        null));
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteFavorit(String title) {
        getWritableDatabase().delete(TABLE_FAVORIT, KEY_TITLE + " = ?", new String[]{title});
    }

    public void deleteAllFavorit() {
        getWritableDatabase().delete(TABLE_FAVORIT, null, null);
    }

    // ---- downloads ----

    public void addDownload(String title, String chapter, String url, String image, String type, String path) {
        ContentValues values = new ContentValues();
        values.put(KEY_TITLE, title);
        values.put(KEY_CHAPTER, chapter);
        values.put(KEY_URL, url);
        values.put(KEY_IMAGE, image);
        values.put(KEY_TYPE, type);
        values.put(KEY_PATH, path);
        getWritableDatabase().insert(TABLE_DOWNLOADS, null, values);
    }

    public boolean isDownloaded(String title, String chapter) {
        Cursor c = getReadableDatabase().query(TABLE_DOWNLOADS, new String[]{KEY_ID},
                KEY_TITLE + " = ? AND " + KEY_CHAPTER + " = ?", new String[]{title, chapter},
                null, null, null, "1");
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }

    /** Each downloaded chapter as {title, chapter, url, image, type, path}, newest first. */
    public List<String[]> getAllDownloads() {
        List<String[]> list = new ArrayList<>();
        Cursor c = getReadableDatabase().query(TABLE_DOWNLOADS,
                new String[]{KEY_TITLE, KEY_CHAPTER, KEY_URL, KEY_IMAGE, KEY_TYPE, KEY_PATH},
                null, null, null, null, KEY_ID + " DESC");
        try {
            while (c.moveToNext()) {
                String[] row = new String[6];
                for (int i = 0; i < 6; i++) {
                    row[i] = c.getString(i);
                }
                list.add(row);
            }
        } finally {
            c.close();
        }
        return list;
    }

    public void deleteDownload(String title, String chapter) {
        getWritableDatabase().delete(TABLE_DOWNLOADS, KEY_TITLE + " = ? AND " + KEY_CHAPTER + " = ?",
                new String[]{title, chapter});
    }

    public void deleteDownloads(String title) {
        getWritableDatabase().delete(TABLE_DOWNLOADS, KEY_TITLE + " = ?", new String[]{title});
    }

    private boolean exists(String table, String column, String value) {
        Cursor c = getReadableDatabase().query(table, new String[]{column}, column + " = ?",
                new String[]{value}, null, null, null, "1");
        try {
            return c.moveToFirst();
        } finally {
            c.close();
        }
    }
}
