/*
 * Keeps one resume position per media id in a SQLite table keyed by that id. insert() creates an
 * entry from a FileModel or overwrites the existing one. setPlaybackPosition() only changes an
 * entry that already exists. getPlaybackPosition() falls back to 0, so a stored 0 and a missing
 * entry read the same; isDataExist() tells them apart.
 */
package app.media.core.feature.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

/** Where each local video was left, in milliseconds, by media id. */
public class PlaybackHistoryDatabase extends SQLiteOpenHelper {

    public PlaybackHistoryDatabase(Context context) {
        super(context, "playback_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Making media_id the primary key lets insert's CONFLICT_REPLACE overwrite an entry
        // instead of adding a second row for the same id.
        db.execSQL("CREATE TABLE history (media_id TEXT PRIMARY KEY, position INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}

    public boolean isDataExist(String mediaId) {
        // Counts only the rows that match the id; because the id is the key, the count is 0 or 1.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "history", "media_id = ?",
                new String[]{mediaId}) > 0;
    }

    /** The stored position, or 0 when the media has no entry. */
    public long getPlaybackPosition(String mediaId) {
        try (Cursor cursor = getReadableDatabase().rawQuery(
                "SELECT position FROM history WHERE media_id = ?", new String[]{mediaId})) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        }
    }

    /**
     * When the id has no entry, the update matches no row and stores nothing, so an entry must
     * first be created through insert().
     */
    public void setPlaybackPosition(String mediaId, long position) {
        ContentValues values = new ContentValues();
        values.put("position", position);
        getWritableDatabase().update("history", values, "media_id = ?", new String[]{mediaId});
    }

    /** Adds (or replaces) the entry of the model at its lastPosition. */
    public void insert(FileModel model) {
        ContentValues values = new ContentValues();
        values.put("media_id", model.getId());
        values.put("position", model.getLastPosition());
        // On a clash with an existing media_id, the old row is replaced by this one.
        getWritableDatabase().insertWithOnConflict("history", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void delete(String mediaId) {
        getWritableDatabase().delete("history", "media_id = ?", new String[]{mediaId});
    }
}
