/*
 * Keeps the local player's resize-mode index, and the id and folder of the media it is playing, in
 * the media_player preferences. Every read and write goes through the application context.
 */
package app.media.core.feature.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenvizo.xtreamproiptv.player.DemoApplication;

/** Local media player settings and what it played last. */
public final class PlayerPreferences {
    /**
     * The class has only static helpers and cannot be instantiated.
     */
    private PlayerPreferences() {}

    private static SharedPreferences prefs() {
        return DemoApplication.getAppContext().getSharedPreferences("media_player", Context.MODE_PRIVATE);
    }

    /** Index into the player's resize modes. */
    public static int getResizeMode() {
        return prefs().getInt("resize_mode", 0);
    }

    /**
     * apply() writes asynchronously. The new value can be read at once but reaches disk later.
     */
    public static void setResizeMode(int index) {
        prefs().edit().putInt("resize_mode", index).apply();
    }

    public static void setCurrentMediaId(String mediaId) {
        prefs().edit().putString("current_media_id", mediaId).apply();
    }

    public static void setCurrentDirectory(String directory) {
        prefs().edit().putString("current_directory", directory).apply();
    }
}
