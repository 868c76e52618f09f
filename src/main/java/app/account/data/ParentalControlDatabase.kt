package app.account.data

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** The parental control password; a new database holds the default "0000" under the key "". */
class ParentalControlDatabase(context: Context?) : SQLiteOpenHelper(context, "parental_control.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // password_key is the primary key, so each key has at most one password.
        db.execSQL("CREATE TABLE parental_control (password_key TEXT PRIMARY KEY, password TEXT)")
        // This default row is written only when the database file is first created; later opens
        // keep the stored password.
        db.insert("parental_control", null, ContentValues().apply {
            put("password_key", "")
            put("password", "0000")
        })
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /** The stored password for [key], or "" when there is none. */
    fun getXUParentalPassword(key: String): String =
        readableDatabase.use { db ->
            db.rawQuery("SELECT password FROM parental_control WHERE password_key = ?", arrayOf(key)).use {
                // A key with no row gives "", the same as a stored empty password.
                if (it.moveToFirst()) it.getString(0) else ""
            }
        }

    /** Returns the number of rows changed. */
    fun modifyParentalPassword(password: String): Int =
        writableDatabase.use { it.update("parental_control", ContentValues().apply { put("password", password) }, null, null) }
}
