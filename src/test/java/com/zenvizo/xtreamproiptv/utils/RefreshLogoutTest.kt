/*
 * Robolectric tests that drive the dashboard's profile menu against a provider started as a
 * separate Java process on a free local port. The companion object reads the tab-separated
 * fixture, starts stubs/provider/XtreamProvider.java before any test and destroys it after all of
 * them. Each test first writes login and repository-type preferences, then opens
 * DashboardActivity, taps menu entries and compares the rows of the streams table with the
 * fixture. Refresh must store every fixture stream for both the API and M3U account types, and a
 * failed refresh must leave the stored rows untouched and show one toast. Logout must clear data
 * only after confirmation.
 */
package com.zenvizo.xtreamproiptv.utils

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.account.data.StreamDatabase
import app.account.fragments.ProfileFragment
import com.media.flix.R
import com.zenvizo.xtreamproiptv.activities.DashboardActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.ServerSocket
import java.net.Socket

@RunWith(RobolectricTestRunner::class)
class RefreshLogoutTest {
    companion object {
        /**
         * Blank and #-prefixed lines are dropped and the rest are split on tabs, with the path
         * resolved against the working directory. The expected sets below use stream rows as kind,
         * id, name, API category, M3U category and archive flag in columns 0 to 5.
         */
        private val data = File("stubs/provider/streams.tsv").readLines().filter { it.isNotBlank() && !it.startsWith("#") }.map { it.split("\t") }
        /**
         * The row whose first column is account supplies the username in column 1 and the password
         * in column 2. Without such a row, first throws and the class fails to initialize.
         */
        private val account = data.first { it[0] == "account" }
        private val streams = data.filter { it[0] != "account" }
        /**
         * Binding port 0 lets the OS choose a free port; use closes the socket again so the
         * provider can listen on that number.
         */
        private val port = ServerSocket(0).use { it.localPort }
        private lateinit var provider: Process

        @BeforeClass @JvmStatic
        fun startProvider() {
            // Runs the provider in the java launcher's single-file source mode, with the port as
            // its only argument. Its stdout is discarded and its stderr goes to the test output.
            provider = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/provider/XtreamProvider.java", "$port")
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).redirectError(ProcessBuilder.Redirect.INHERIT).start()
            val deadline = System.currentTimeMillis() + 60000
            // Tries to connect every 100 ms until the provider accepts. It fails early if the
            // process has exited or 60 seconds have passed.
            while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
                assertTrue("provider did not start", provider.isAlive && System.currentTimeMillis() < deadline)
                Thread.sleep(100)
            }
        }

        @AfterClass @JvmStatic
        fun stopProvider() = provider.destroy()
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * The defaults give a working login against the local provider; the failure test passes a
     * wrong password or a port with nothing listening.
     */
    private fun saveAccount(type: String, password: String = account[2], server: String = "http://127.0.0.1:$port") {
        app.getSharedPreferences("user_session", Context.MODE_PRIVATE).edit().putString("name", "Demo")
            .putString("username", account[1]).putString("password", password).putString("server_url", server)
            .putString("exp_date", "1893456000").commit()
        // repo_type picks the refresh path; the tests use the two values "xtream code api" and
        // "xtream code m3u".
        app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).edit().putString("repo_type", type).commit()
    }

    /**
     * Returns each streams row as kind|stream_id|name|category_id|tv_archive, so (movie, 7, Film,
     * 2, 0) becomes "movie|7|Film|2|0". Comparing sets ignores row order.
     */
    private fun stored(): Set<String> = StreamDatabase(app).use { db ->
        db.readableDatabase.rawQuery("SELECT kind, stream_id, name, category_id, tv_archive FROM streams", null).use {
            // generateSequence ends at the first null, which comes once moveToNext returns false
            // after the last row.
            generateSequence { if (it.moveToNext()) (0..4).joinToString("|") { i -> it.getString(i) } else null }.toSet()
        }
    }

    /** Opens the dashboard; returns its profile menu entries as bound views, by title. */
    private fun openMenu(): Pair<DashboardActivity, Map<String, android.view.View>> {
        // setup() drives the activity through create, start and resume, so the profile fragment
        // already has its view.
        val activity = Robolectric.buildActivity(DashboardActivity::class.java).setup().get()
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.profileContainer) as ProfileFragment
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        @Suppress("UNCHECKED_CAST") val adapter = list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
        // A holder is created and bound for every adapter position, so every entry is available
        // and not only those the list has laid out.
        val items = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(list, adapter.getItemViewType(i)).also { adapter.bindViewHolder(it, i) }.itemView
        }
        return activity to items.associateBy { it.findViewById<TextView>(R.id.tvTitle).text.toString() }
    }

    /** Taps "Refresh movie data" and waits until the progress dialog is gone. */
    private fun refreshFromMenu() {
        openMenu().second.getValue("Refresh movie data").performClick()
        // The click is expected to show the progress dialog at once, so the dialog is taken as the
        // latest one before any waiting.
        val progress: Dialog = ShadowDialog.getLatestDialog()
        val deadline = System.currentTimeMillis() + 20000
        // Each pass sleeps 20 ms of real time so background work can run. It then idles the main
        // looper so posted results, including the dialog's dismissal, execute; the limit is 20
        // seconds.
        while (progress.isShowing) {
            assertTrue("refresh did not finish", System.currentTimeMillis() < deadline)
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun refreshStoresEveryStreamOfTheProviderAndTheNextDashboardShowsCatchUp() {
        saveAccount("xtream code api")
        assertFalse("Catch-up" in openMenu().second)
        refreshFromMenu()
        // API rows take their category from column 3 and their archive flag from column 5.
        assertEquals(streams.map { listOf(it[0], it[1], it[2], it[3], it[5]).joinToString("|") }.toSet(), stored())
        // A newly opened dashboard is read here, because the menu read before the refresh lacked
        // Catch-up.
        assertTrue("Catch-up" in openMenu().second)
    }

    @Test
    fun m3uAccountGetsTheSameStreamsFromThePlaylist() {
        // Category from group-title (one holds a comma), name after the last comma, kind from the URL path.
        saveAccount("xtream code m3u")
        refreshFromMenu()
        // M3U rows take their category from column 4, and every row is expected with tv_archive 0.
        assertEquals(streams.map { listOf(it[0], it[1], it[2], it[4], "0").joinToString("|") }.toSet(), stored())
    }

    @Test
    fun failedRefreshKeepsTheStoredStreamsAndShowsAMessage() {
        saveAccount("xtream code api")
        refreshFromMenu()
        // A successful refresh first fills the table, so each failure is checked against a full
        // set of rows.
        val before = stored()
        assertEquals(streams.size, before.size)
        // A just-freed port with nothing listening makes the connection itself fail.
        val free = ServerSocket(0).use { it.localPort }
        // Cases: a wrong password through the API, a wrong password through the playlist, and an
        // unreachable server.
        for ((type, password, server) in listOf(
            Triple("xtream code api", "wrong", "http://127.0.0.1:$port"),
            Triple("xtream code m3u", "wrong", "http://127.0.0.1:$port"),
            Triple("xtream code api", account[2], "http://127.0.0.1:$free"))) {
            saveAccount(type, password, server)
            val toasts = ShadowToast.shownToastCount()
            refreshFromMenu()
            // Exactly one new toast must appear per failed refresh; the message names the case
            // that failed.
            assertEquals("$type $server", toasts + 1, ShadowToast.shownToastCount())
            assertEquals(app.getString(R.string.refresh_failed), ShadowToast.getTextOfLatestToast())
            // The rows from the successful refresh must survive every failure.
            assertEquals(before, stored())
        }
    }

    @Test
    fun logoutClearsTheAccountOnlyWhenConfirmed() {
        saveAccount("xtream code api")
        refreshFromMenu()
        val (activity, menu) = openMenu()
        // Each answer reopens the confirmation dialog from the same menu view, presses one button
        // and idles the main looper so the choice is applied.
        fun answer(button: Int) {
            menu.getValue("Logout").performClick()
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Cancelling must keep the stored streams, the session and the open activity.
        answer(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(streams.size, stored().size)
        assertEquals(account[1], app.getSharedPreferences("user_session", Context.MODE_PRIVATE).getString("username", null))
        assertFalse(activity.isFinishing)

        // Confirming must empty the streams table and both preference files, then finish the
        // activity.
        answer(DialogInterface.BUTTON_POSITIVE)
        assertEquals(emptySet<String>(), stored())
        assertEquals(emptyMap<String, Any>(), app.getSharedPreferences("user_session", Context.MODE_PRIVATE).all)
        assertEquals(emptyMap<String, Any>(), app.getSharedPreferences("app_preferences", Context.MODE_PRIVATE).all)
        assertTrue(activity.isFinishing)
    }
}
