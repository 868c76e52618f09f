/*
 * Robolectric tests of the local media list and its file player. Before each test, storage access
 * is granted and small files are written to external storage, each registered as 60 s long with
 * the shadow media player and metadata retriever. Tests open the list activity, tap a title and
 * build the player activity from the intent the tap started. The player is reached through its
 * PlayerView, and saved positions are checked in the playback history database, which the tests
 * also seed.
 */
package com.zenvizo.xtreamproiptv.ndplayer

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_NEUTRAL
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.media.MediaMetadataRetriever.METADATA_KEY_DURATION
import android.app.Activity
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.os.Parcel
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.media.core.feature.storage.PlaybackHistoryDatabase
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.media.flix.R
import com.zenvizo.xtreamproiptv.ndplayer.activities.MainActivity
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.IOException
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LocalMediaTest {
    private val app = RuntimeEnvironment.getApplication()
    private val root = Environment.getExternalStorageDirectory()
    private val history by lazy { PlaybackHistoryDatabase(app) }

    // A small file in shared storage; the media readers report its length as on a device.
    private fun media(name: String) = File(root, name).let {
        it.parentFile!!.mkdirs()
        // 64 zero bytes make a real file, but its playable length comes from the shadows below,
        // not from the bytes.
        it.writeBytes(ByteArray(64))
        // The same 60 000 ms is registered with both readers, keyed by the file path.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it.path), ShadowMediaPlayer.MediaInfo(60_000, 0))
        ShadowMediaMetadataRetriever.addMetadata(it.path, METADATA_KEY_DURATION, "60000")
    }

    private fun id(name: String) = File(root, name).path

    @Before
    fun files() {
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE)
        // Beta sits in a folder and Song is audio, so the list is shown to reach subfolders and
        // include audio.
        media("Movies/Beta.mp4"); media("Alpha.mkv"); media("Music/Song.mp3")
    }

    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun waitFor(condition: () -> Boolean) {
        // The player works on its own threads, so the loop sleeps in real time and runs the main
        // looper until the condition holds, giving up after 10 seconds.
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            idle()
        }
    }

    /**
     * The list is the first child of the content frame; its adapter stays null until the files are
     * listed.
     */
    private fun listView(a: MainActivity) = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ListView

    private fun titles(a: MainActivity) = listView(a).adapter.let { l -> (0 until l.count).map { l.getItem(it) } }

    private fun open() = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        .also { waitFor { listView(it).adapter != null } }

    // Taps [title] in the list and starts the player the tap asked for.
    private fun start(a: MainActivity, title: String): ActivityController<FilePlayerActivity> {
        listView(a).performItemClick(null, titles(a).indexOf(title), 0)
        // Robolectric does not start the next activity by itself, so the captured intent is used
        // to build the player.
        return Robolectric.buildActivity(FilePlayerActivity::class.java, shadowOf(a).nextStartedActivity).setup()
    }

    private fun play(a: MainActivity, title: String) = start(a, title).get()

    private fun player(p: Activity) = p.findViewById<PlayerView>(R.id.playerView).player as SimpleExoPlayer?

    // Waits until [title] plays; returns its position in whole seconds.
    private fun playing(p: Activity, title: String): Long {
        waitFor { player(p)?.playbackState == Player.STATE_READY }
        assertEquals(title, text(p, R.id.exo_title))
        return player(p)!!.currentPosition / 1000
    }

    private fun text(p: Activity, id: Int) = p.findViewById<TextView>(id).text.toString()

    private fun click(p: Activity, id: Int) = p.findViewById<View>(id).performClick().also { idle() }

    private fun answer(title: String, button: Int) {
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(title, dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text)
        dialog.getButton(button).performClick()
        idle()
    }

    @Test
    fun tapOnAVideoPlaysIt() {
        val a = open()
        assertEquals(listOf("Alpha", "Beta", "Song"), titles(a))
        val c = start(a, "Alpha")
        val p = c.get()
        assertEquals(0L, playing(p, "Alpha"))
        // A remote's key hides the controller and brings it back with pause focused.
        p.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        p.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        assertTrue(p.findViewById<PlayerView>(R.id.playerView).isControllerVisible)
        assertTrue(p.findViewById<View>(R.id.exo_pause).isFocused)
        // Leaving the screen pauses the video until it comes back, also while the controller shows.
        c.pause()
        assertFalse(player(p)!!.playWhenReady)
        c.resume()
        assertTrue(player(p)!!.playWhenReady)
    }

    @Test
    fun asksForStorageThenListsVideosFirstByTitle() {
        media("aria.MP3"); media("Clips/gamma.webm"); File(root, "notes.txt").writeText("x")
        shadowOf(app).denyPermissions(READ_EXTERNAL_STORAGE)
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // With the permission denied, the activity requests storage read access and shows no list.
        assertArrayEquals(arrayOf(READ_EXTERNAL_STORAGE), shadowOf(a).lastRequestedPermission.requestedPermissions)
        assertNull(listView(a).adapter)
        // The grant is delivered by hand with request code 1, because the shadow does not answer
        // permission requests.
        a.onRequestPermissionsResult(1, arrayOf(READ_EXTERNAL_STORAGE), intArrayOf(PERMISSION_GRANTED))
        waitFor { listView(a).adapter != null }
        // Extensions match regardless of case (aria.MP3 is listed), videos come before audio,
        // titles sort ignoring case, and notes.txt is left out.
        assertEquals(listOf("Alpha", "Beta", "gamma", "aria", "Song"), titles(a))
    }

    @Test
    fun previousNextWrapAroundAndResumeChoices() {
        media("Gamma.mp4")
        val p = play(open(), "Alpha")
        playing(p, "Alpha")
        // Five seconds of looper time advance playback, so the saved position can be checked.
        idle(5_000)
        click(p, R.id.exo_prevv) // from the first to the last
        playing(p, "Gamma")
        // Moving from Alpha to Gamma stored Alpha's 5 s in the history.
        assertEquals(5L, history.getPlaybackPosition(id("Alpha.mkv")) / 1000)
        idle(7_000)
        click(p, R.id.exo_prevv)
        playing(p, "Beta")
        assertEquals(7L, history.getPlaybackPosition(id("Gamma.mp4")) / 1000)
        // Gamma now has 7 s saved, so moving to it asks whether to resume, in a dialog titled with
        // its name.
        click(p, R.id.exo_nextt)
        answer("Gamma", BUTTON_NEGATIVE) // start over
        assertEquals(0L, playing(p, "Gamma"))
        click(p, R.id.exo_nextt) // from the last to the first
        answer("Alpha", BUTTON_POSITIVE) // resume
        assertEquals(5L, playing(p, "Alpha"))
        click(p, R.id.exo_nextt)
        answer("Beta", BUTTON_NEUTRAL) // leave
        // The neutral answer closes the player instead of starting Beta.
        assertTrue(p.isFinishing)
    }

    @Test
    fun seekPressesAddUpAndAspectSurvivesRestart() {
        val a = open()
        val p = play(a, "Alpha")
        playing(p, "Alpha")
        click(p, R.id.exo_pause)
        val at = player(p)!!.currentPosition
        // Three forward presses add up to +30s before any seek, and one rewind brings the total to
        // +20s.
        repeat(3) { click(p, R.id.exo_ffwdd) }
        assertEquals("+30s", text(p, R.id.tv_seek_overlay))
        click(p, R.id.exo_reww)
        // The seek waits one second after the last press. At 999 ms the position is unchanged; at
        // 1000 ms it has moved by the 20 s total and the overlay is gone.
        idle(999)
        assertEquals(at, player(p)!!.currentPosition)
        idle(1)
        assertEquals(at + 20_000, player(p)!!.currentPosition)
        assertEquals(View.GONE, p.findViewById<View>(R.id.ll_seek_overlay).visibility)
        click(p, R.id.exo_reww)
        // A new press starts a fresh total rather than adding to the one already applied.
        assertEquals("-10s", text(p, R.id.tv_seek_overlay))

        // Two presses reach Fixed height. The next player starts in that mode and cycles on from
        // it, so the choice outlasts the activity.
        repeat(2) { click(p, R.id.btn_aspect_ratio) }
        assertEquals("Fixed height", text(p, R.id.app_aspect_ratio_text))
        val again = play(a, "Beta")
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT, again.findViewById<PlayerView>(R.id.playerView).resizeMode)
        val labels = (1..3).map { click(again, R.id.btn_aspect_ratio); text(again, R.id.app_aspect_ratio_text) }
        assertEquals(listOf("Fill", "Zoom", "Fit"), labels)
    }

    @Test
    fun endedVideoLosesEntryAndNextPlaysAudioNotAsked() {
        for ((name, type) in listOf("Music/Song.mp3" to "type_audio", "Alpha.mkv" to "type_video"))
            // Seeds 50 s for one audio and one video file, to show that only the video asks about
            // resuming.
            history.insert(FileModel(id(name), type, name, File(id(name))).apply { lastPosition = 50_000 })
        val a = open()
        playing(play(a, "Song"), "Song")
        assertNull(ShadowDialog.getLatestDialog())

        val p = play(a, "Alpha")
        answer("Alpha", BUTTON_POSITIVE)
        assertEquals(50L, playing(p, "Alpha"))
        // Ten seconds finish Alpha's 60 s from 50 s, so the player moves on to Beta and removes
        // Alpha's entry.
        idle(10_000)
        assertEquals(0L, playing(p, "Beta"))
        assertFalse(history.isDataExist(id("Alpha.mkv")))
        // A video that had no entry gets none when it ends either.
        idle(60_000)
        // After Beta's full 60 s, playback wraps round to Alpha.
        playing(p, "Alpha")
        assertFalse(history.isDataExist(id("Movies/Beta.mp4")))
    }

    @Test
    fun trackOffDisablesRendererUnreadableFileNoCrash() {
        File(root, "Broken.mp4").writeText("not a video")
        // Any prepare of Broken.mp4 through the shadow media player fails with an IOException.
        ShadowMediaPlayer.addException(DataSource.toDataSource(id("Broken.mp4")), IOException("Prepare failed"))
        val a = open()
        val p = play(a, "Alpha")
        playing(p, "Alpha")
        click(p, R.id.btn_player_tracker)
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, 0, 0) // "Video: Off"
        // The track choice is read from the state the activity saves, under the key
        // track_selector_parameters.
        val saved = Bundle().also { p.onSaveInstanceState(it) }.getParcelable<DefaultTrackSelector.Parameters>("track_selector_parameters")
        // The parameters are written to a parcel and the first field is read back as a sparse
        // boolean array of disabled renderers. Renderer 0 is off, 1 and 2 are on.
        val disabled = Parcel.obtain().run { saved!!.writeToParcel(this, 0); setDataPosition(0); readSparseBooleanArray()!! }
        assertEquals(listOf(true, false, false), (0..2).map { disabled[it] })

        val broken = play(a, "Broken")
        assertEquals("Broken", text(broken, R.id.exo_title))
        // An unreadable file keeps its title shown but gets no player, and next still moves on to
        // Alpha.
        assertNull(player(broken))
        click(broken, R.id.exo_nextt)
        playing(broken, "Alpha")
    }
}
