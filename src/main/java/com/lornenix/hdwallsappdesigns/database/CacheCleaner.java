/*
 * Keeps a copy of image lists in SQLite, one row per image, keyed by category, parent and image
 * id, with the image stored as Gson JSON. Saving replaces any earlier copy with the same key.
 * Reading returns every row of one category and parent pair as ImageData objects. Clearing empties
 * the table. The helper opens the database on first use, and each method logs its failures instead
 * of throwing them.
 */
package com.lornenix.hdwallsappdesigns.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.android.objects.ImageData;
import com.google.gson.Gson;
import com.lornenix.hdwallsappdesigns.utils.Logger;

import java.util.ArrayList;

/**
 * SQLite cache of the image lists, one row per image of a category and parent, the image kept as
 * Gson JSON. Rows come back in the order they were last saved.
 */
public class CacheCleaner extends SQLiteOpenHelper {

    private static final String DB_NAME = "image_cache.db";
    /**
     * Raising this value makes onUpgrade drop and recreate the table, so every cached row is lost.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE = "image_cache";

    private final Gson gson = new Gson();

    public CacheCleaner(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The composite primary key lets CONFLICT_REPLACE in saveImageData find an earlier copy.
        // The same image id under another category or parent is a separate row.
        db.execSQL("CREATE TABLE " + TABLE + " (category_id TEXT NOT NULL, parent_id TEXT NOT NULL,"
                + " image_id TEXT NOT NULL, data TEXT, PRIMARY KEY (category_id, parent_id, image_id))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // No migration is done: any version change discards all rows and starts with an empty
        // table.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    /**
     * Stores the image, replacing an earlier copy of it under the same category and parent.
     */
    public void saveImageData(ImageData imageData, String categoryId, String parentId) {
        try {
            ContentValues values = new ContentValues();
            values.put("category_id", categoryId);
            values.put("parent_id", parentId);
            values.put("image_id", imageData.id);
            values.put("data", gson.toJson(imageData));
            // REPLACE deletes the conflicting row and inserts a new one. A re-saved image
            // therefore gets a new rowid and moves to the end of the rowid order. A null id or
            // category breaks a NOT NULL column; the exception is logged and nothing is stored.
            getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    public ArrayList<ImageData> getCachedImages(String categoryId, String parentId) {
        ArrayList<ImageData> images = new ArrayList<>();
        // Try-with-resources closes the cursor. On any failure the catch returns whatever was read
        // so far, so callers get a possibly partial or empty list, never null.
        try (Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"data"},
                "category_id = ? AND parent_id = ?", new String[]{categoryId, parentId},
                null, null, "rowid")) {
            while (cursor.moveToNext()) {
                images.add(gson.fromJson(cursor.getString(0), ImageData.class));
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return images;
    }

    public void clean() {
        try {
            // Deletes the rows of every category and parent; the table itself stays.
            getWritableDatabase().delete(TABLE, null, null);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
