package app.account.data

import android.content.Context
import android.content.SharedPreferences
import com.zenvizo.xtreamproiptv.player.DemoApplication

/** The account's app settings. */
class AppPreferences {
    companion object {
        const val PREFS_NAME = "app_preferences"

        /**
         * Read on each use from DemoApplication's context, so it works only after
         * Application.onCreate.
         */
        private val prefs: SharedPreferences
            get() = DemoApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

        val isRecording: Boolean get() = prefs.getBoolean("recording", false)

        /** "xtream code api" or "xtream code m3u", as the sign-in saved it. */
        fun getXUPlayerRepoType(): String? = prefs.getString("repo_type", null)

        /**
         * apply writes in the background; reads right after already see the cleared values.
         */
        fun clear() = prefs.edit().clear().apply()
    }
}
