/*
 * Reads the signed-in account's saved fields from the user_session preferences, which it fetches
 * from the application context on each access. Each getter returns null when its key was never
 * saved. clear() removes every key at once and writes the change asynchronously.
 */
package app.account.data

import android.content.Context
import android.content.SharedPreferences
import com.zenvizo.xtreamproiptv.player.DemoApplication

/** The signed-in account, as the sign-in screen (not part of this program) saved it. */
class UserSession {
    companion object {
        const val PREFS_NAME = "user_session"

        private val prefs: SharedPreferences
            get() = DemoApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        val name: String? get() = prefs.getString("name", null)
        val userName: String? get() = prefs.getString("username", null)
        val password: String? get() = prefs.getString("password", null)
        val serverUrl: String? get() = prefs.getString("server_url", null)
        /** Unix seconds. */
        val expiryDate: String? get() = prefs.getString("exp_date", null)

        fun clear() = prefs.edit().clear().apply()
    }
}
