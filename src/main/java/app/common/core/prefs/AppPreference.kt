/*
 * Stores the player's aspect-ratio index in the player_settings preferences. It reads 0 when no
 * index was saved, and each write is applied asynchronously.
 */
package app.common.core.prefs

import android.content.Context
import com.zenvizo.xtreamproiptv.player.DemoApplication

/** Stream player settings. */
object AppPreference {
    private val prefs get() = DemoApplication.getAppContext().getSharedPreferences("player_settings", Context.MODE_PRIVATE)

    /** Index into the player's resize modes. */
    var selectedAspectRatio: Int
        get() = prefs.getInt("selected_aspect_ratio", 0)
        set(value) = prefs.edit().putInt("selected_aspect_ratio", value).apply()
}
