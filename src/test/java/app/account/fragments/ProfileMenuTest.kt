/*
 * Robolectric tests of the drawer menu on the app's launch screen. Each test writes an account and
 * app preferences into shared preferences, and stream rows into the stream database where needed.
 * It then starts whatever activity the manifest's launcher intent names and opens the drawer
 * through the action bar's home button. It checks the header texts, the menu's titles, icons and
 * layout manager, and the activity each entry starts. The stored repo type, the recording flag,
 * the archive flag of live streams, television mode and screen width each change the menu.
 */
package app.account.fragments

import android.app.Activity
import android.app.UiModeManager
import android.content.ContentValues
import android.content.res.Configuration
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.data.StreamDatabase
import com.media.flix.R
import com.media.flix.R.drawable.*
import com.zenvizo.xtreamproiptv.activities.*
import com.zenvizo.xtreamproiptv.models.CategoryModel
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProfileMenuTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Writes the keys the session and app preferences are read from. commit writes synchronously,
     * so the activity sees the values at startup, and a later call overwrites them.
     */
    private fun saveAccount(name: String = "Ann", type: String = "xtream code api", recording: Boolean = false) {
        app.getSharedPreferences("user_session", 0).edit().putString("name", name).putString("username", "ann01")
            .putString("password", "pw").putString("server_url", "http://127.0.0.1:8080").putString("exp_date", "1893499200").commit()
        app.getSharedPreferences("app_preferences", 0).edit().putString("repo_type", type).putBoolean("recording", recording).commit()
    }

    /**
     * Passes the kinds live and movie and one row in category 5 to replaceStreams. Later calls
     * replace the earlier row, which the Catch-up checks below rely on.
     */
    private fun streams(archive: Int, kind: String = "live") = StreamDatabase(app).replaceStreams(listOf("live", "movie"),
        listOf(ContentValues().apply { put("stream_id", "1"); put("category_id", "5"); put("kind", kind); put("tv_archive", archive) }))

    private fun drawer(a: Activity) = a.findViewById<DrawerLayout>(R.id.drawerLayout)

    /** Robolectric draws no frames, so the drawer's slide is stepped by hand. */
    private fun idle(a: Activity) = repeat(20) { drawer(a).computeScroll(); shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) }

    private fun drawerOpen(a: Activity) = drawer(a).isDrawerOpen(GravityCompat.START)

    /** Starts the app from the manifest's launcher intent and opens the drawer with the action bar's home button. */
    private fun launch(): AppCompatActivity {
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // Class.forName on the launcher component ties the test to whatever the manifest declares,
        // not to one activity class. asSubclass throws if that class is not an AppCompatActivity.
        val a = Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(AppCompatActivity::class.java), intent)
            .setup().get()
        idle(a)
        assertFalse(drawerOpen(a))
        // The drawer toggle is taken to be the first ImageButton inside the action bar view.
        a.findViewById<ViewGroup>(androidx.appcompat.R.id.action_bar).run { (0 until childCount).map(::getChildAt) }
            .first { it is ImageButton }.performClick()
        idle(a)
        assertTrue(drawerOpen(a))
        return a
    }

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun title(v: View) = v.findViewById<TextView>(R.id.tvTitle).text.toString()

    private fun visibility(a: Activity, id: Int) = a.findViewById<View>(id).visibility

    private fun recycler(a: Activity) = a.findViewById<RecyclerView>(R.id.recyclerView)

    /** Every menu entry as the adapter binds it. */
    @Suppress("UNCHECKED_CAST")
    private fun entries(a: Activity): List<View> {
        val adapter = recycler(a).adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // The adapter creates and binds a fresh holder for every position, so entries off screen
        // are covered too, unlike getChildAt, which sees only laid-out rows.
        return (0 until adapter.itemCount).map { adapter.createViewHolder(recycler(a), 0).also { h -> adapter.bindViewHolder(h, it) }.itemView }
    }

    private fun titles(a: Activity) = entries(a).map(::title)

    /**
     * Drawables are compared by the resource id that Robolectric records when it creates them.
     */
    private fun icon(v: View) = shadowOf(v.findViewById<ImageView>(R.id.ivIcon).drawable).createdFromResId

    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun launcherShowsTheAccountAndAnEntryOpens() {
        saveAccount()
        val a = launch()
        assertEquals("Ann", text(a, R.id.tvName))
        assertEquals("Name: Ann", text(a, R.id.tvUsername))
        // The stored exp_date seconds are expected to show as the day 2030-01-01.
        assertEquals("Expiry date: 2030-01-01", text(a, R.id.tvURL))
        assertEquals(View.GONE, visibility(a, R.id.tvManageProfile))
        recycler(a).getChildAt(0).performClick()
        assertEquals(MainActivity::class.java.name, next(a).component!!.className)
        idle(a)
        assertFalse(drawerOpen(a))
    }

    @Test
    fun menuFollowsFlagsTypeAndStreams() {
        saveAccount()
        streams(archive = 1, kind = "movie")
        val a = launch()
        assertFalse("Catch-up" in titles(a))
        // A movie with archive 1 adds no Catch-up, and a phone-sized screen gets a two-column
        // grid.
        assertEquals(2, (recycler(a).layoutManager as GridLayoutManager).spanCount)
        assertEquals(View.VISIBLE, visibility(a, R.id.iv_next))
        streams(archive = 0)
        assertFalse("Catch-up" in titles(launch()))
        streams(archive = 1)
        saveAccount(recording = true)
        // With an archived live stream and recording on, Local media, Catch-up and Playlist lead
        // the menu.
        assertEquals(listOf("Local media", "Catch-up", "Playlist"), titles(launch()).take(3))

        // An m3u repo type hides Catch-up and the expiry line, and with an empty name the username
        // fills the Name line.
        saveAccount(name = "", type = "xtream code m3u")
        val c = launch()
        assertFalse("Catch-up" in titles(c))
        assertEquals("", text(c, R.id.tvName))
        assertEquals("Name: ann01", text(c, R.id.tvUsername))
        assertEquals(View.GONE, visibility(c, R.id.tvURL))
        assertEquals(View.INVISIBLE, visibility(c, R.id.iv_next))
    }

    @Test
    @Config(qualifiers = "television")
    fun televisionHasNoLocalMediaAndKeepsTheDrawer() {
        // The mode is set on the UI mode manager as well as through the resource qualifier,
        // because the television check reads the manager.
        shadowOf(app.getSystemService(UiModeManager::class.java)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION)
        saveAccount()
        val a = launch()
        assertEquals(listOf("Recording", "Playlist"), titles(a).take(2))
        assertEquals(2, (recycler(a).layoutManager as GridLayoutManager).spanCount)
        recycler(a).getChildAt(0).performClick()
        assertEquals(RecordingActivity::class.java.name, next(a).component!!.className)
        idle(a)
        // On television the drawer stays open after an entry starts its screen, unlike the phone
        // case in the first test.
        assertTrue(drawerOpen(a))
    }

    @Test
    @Config(qualifiers = "sw720dp")
    fun tabletGetsAVerticalList() {
        saveAccount()
        val manager = recycler(launch()).layoutManager as LinearLayoutManager
        assertEquals(listOf(LinearLayoutManager::class.java, RecyclerView.VERTICAL), listOf(manager.javaClass, manager.orientation))
    }

    @Test
    fun eachEntryOnceInOrderOpensItsScreen() {
        saveAccount()
        streams(archive = 1)
        val a = launch()
        // Detaching and reattaching the profile fragment rebuilds its view, so the entries checked
        // below come from a recreated menu.
        a.supportFragmentManager.run {
            val fragment = findFragmentById(R.id.profileContainer)!!
            beginTransaction().detach(fragment).commitNow()
            beginTransaction().attach(fragment).commitNow()
        }
        // mapOf keeps insertion order, so its keys zipped with the icons give the expected order
        // of entries. A null value means a click starts no activity.
        val screens = mapOf("Local media" to MainActivity::class, "Recording" to RecordingActivity::class,
            "Catch-up" to StreamWithCatActivity::class, "Playlist" to StreamWithCatActivity::class, "Refresh movie data" to null,
            "Settings" to SettingActivity::class, "Parental control" to ParentalControlActivity::class,
            "External player" to AddedExternalPlayerActivity::class, "Player selection" to PlayerSelectionActivity::class,
            "App themes" to ThemeActivity::class, "App language" to AppLanguageActivity::class, "Speed test" to SpeedTestActivity::class,
            "In-app purchase" to null, "About" to AboutActivity::class, "Logout" to null)
        val icons = listOf(ic_folder_nav, ic_record, ic_catch_up, ic_play_playlist_nav, ic_refresh, ic_data_flow, ic_password,
            ic_play_accent, ic_player_setting, ic_theme, ic_language, ic_motor, ic_shopping_cart, ic_information_white, ic_logout_gray)
        assertEquals(screens.keys.zip(icons), entries(a).map { title(it) to icon(it) })
        val types = mapOf("Catch-up" to "tv_archive", "Playlist" to "playlist")
        for (entry in entries(a)) {
            val title = title(entry)
            // Refresh movie data and Logout are checked only for title and icon, not clicked.
            if (title == "Refresh movie data" || title == "Logout") continue
            entry.performClick()
            val intent = next(a)
            // nextStartedActivity consumes the intent, so each click is checked only against what
            // it started. A null expectation requires that nothing started.
            assertEquals(title, screens[title]?.java?.name, intent?.component?.className)
            val model = intent?.getSerializableExtra("model") as CategoryModel?
            assertEquals(title, types[title]?.let { listOf("All", "-1", it) }, model?.run { listOf(categoryName, categoryId, type) })
        }
        a.findViewById<View>(R.id.iv_next).performClick()
        assertEquals(AccountInfoActivity::class.java.name, next(a).component!!.className)
    }
}
