/*
 * Keeps media items in one SQLite table, created on first open, with a column for each MediaItem
 * field. open forces the database to be created or opened and turns an SQLite failure into an
 * IOException. insertMediaItem writes one row.
 */
package jalvomex.moviemaker.tovideo.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.IOException;

import jalvomex.moviemaker.tovideo.model.MediaItem;

public class DatabaseHelper extends SQLiteOpenHelper {

    public DatabaseHelper(Context context) {
        super(context, "moviemaker.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE media (id INTEGER PRIMARY KEY, bucket_id INTEGER, path TEXT,"
                + " media_type INTEGER, selected INTEGER, position INTEGER, is_video INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void open() throws IOException {
        try {
            getWritableDatabase();
        } catch (SQLiteException e) {
            throw new IOException(e);
        }
    }

    public long insertMediaItem(MediaItem item) {
        ContentValues values = new ContentValues();
        // The item's id becomes the primary key, so inserting the same id twice fails and returns
        // -1.
        values.put("id", item.id);
        values.put("bucket_id", item.bucketId);
        values.put("path", item.path);
        values.put("media_type", item.mediaType);
        // The boolean fields are bound as 1 or 0 in their INTEGER columns.
        values.put("selected", item.selected);
        values.put("position", item.position);
        values.put("is_video", item.isVideo);
        // -1 as SQLiteDatabase.insert gives on failure, also when the database can't be opened.
        try {
            return getWritableDatabase().insert("media", null, values);
        } catch (SQLiteException e) {
            return -1;
        }
    }
}
