package app.account.data

import android.content.ContentValues
import android.content.Context
import android.database.DatabaseUtils
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The account's streams, as the last refresh loaded them. */
class StreamDatabase(context: Context?) : SQLiteOpenHelper(context, "streams.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // No key on the table: rows are removed only by kind or all at once, so a stream id can
        // appear twice.
        db.execSQL("CREATE TABLE streams (stream_id TEXT, name TEXT, category_id TEXT, kind TEXT, tv_archive INTEGER)")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** True when a live stream of the category ("-1" = any) has catch-up (tv_archive) on. */
    fun isAllowCatchUp(categoryId: String, type: String, archiveField: String): Boolean = readableDatabase.use {
        // Each ? binds one argument, so categoryId goes in twice; "-1" matches every category.
        DatabaseUtils.longForQuery(it,
            "SELECT COUNT(*) FROM streams WHERE kind = 'live' AND tv_archive = 1 AND (? = '-1' OR category_id = ?)",
            arrayOf(categoryId, categoryId)) > 0
    }

    /** Replaces every stream of the given kinds ("live", "movie", "series") with [rows], in one transaction. */
    fun replaceStreams(kinds: Collection<String>, rows: List<ContentValues>) {
        val db = writableDatabase
        db.beginTransaction()
        try {
            // Deletes and inserts share one transaction: if anything throws, endTransaction rolls
            // back and the old streams stay.
            for (kind in kinds) db.delete("streams", "kind = ?", arrayOf(kind))
            for (row in rows) db.insert("streams", null, row)
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    fun clear() {
        // Removes every kind at once.
        writableDatabase.delete("streams", null, null)
    }
}
