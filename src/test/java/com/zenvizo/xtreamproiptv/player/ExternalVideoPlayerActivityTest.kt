/*
 * Robolectric tests of the activity that plays a URL handed to it by an intent. A local HTTP
 * server on a free port answers four bytes for one clip path. Tests start the activity with view,
 * send or timeshift intents and wait, with real sleeps and looper idling, until the player is
 * ready or has failed. They cover which intents are accepted, retries after failure, DRM and ABR
 * extras, and the seek, aspect and play/pause controls. They also cover pausing on leave, keeping
 * the position across recreation, and waiting for storage permission before a local file plays.
 */
package com.zenvizo.xtreamproiptv.player

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.PlayerView
import com.media.flix.R
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ExternalVideoPlayerActivityTest {
    private lateinit var server: HttpServer
    private lateinit var clip: String

    @Before
    fun startServer() {
        // Serves /live/clip.mp4; any other path answers 404.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/live/clip.mp4") { ex ->
            ex.sendResponseHeaders(200, 4)
            ex.responseBody.use { it.write(ByteArray(4)) }
        }
        server.start()
        clip = "http://127.0.0.1:${server.address.port}/live/clip.mp4"
    }

    @After
    fun stopServer() = server.stop(0)

    private fun start(intent: Intent): Activity =
        Robolectric.buildActivity(ExternalVideoPlayerActivity::class.java, intent).setup().get()

    private fun view(url: String) = Intent(Intent.ACTION_VIEW).setDataAndType(Uri.parse(url), "video/*")

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun playerView(a: Activity) = a.findViewById<PlayerView>(R.id.playerView)

    private fun player(a: Activity) = playerView(a).player as SimpleExoPlayer?

    private fun text(a: Activity, id: Int) = a.findViewById<TextView>(id).text.toString()

    private fun shown(a: Activity, id: Int) = a.findViewById<View>(id).visibility == View.VISIBLE

    /** Idles the main looper until the player's background work has reported back. */
    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(10)
            // idle runs only what is due now; the real sleeps give the background threads time to
            // post their results.
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun playing(a: Activity): Activity {
        waitFor { player(a)?.playbackState == Player.STATE_READY }
        return a
    }

    @Test
    fun viewIntentPlaysTheUrl() {
        val a = playing(start(view(clip)))
        assertEquals("clip.mp4", text(a, R.id.exo_title))
        assertTrue(player(a)!!.playWhenReady)
        // While playing, the spinner is hidden, and of the play/pause pair only pause shows.
        assertEquals(listOf(false, true, false), listOf(shown(a, R.id.progressBar), shown(a, R.id.exo_pause), shown(a, R.id.exo_play)))
    }

    @Test
    fun intentForms() {
        playing(start(Intent(Intent.ACTION_SEND).setType("video/*").putExtra(Intent.EXTRA_STREAM, Uri.parse(clip))))
        playing(start(Intent(Intent.ACTION_SEND).setType("audio/mpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse(clip))))
        playing(start(Intent("timeshift").setType("video/*").putExtra("url", clip)))
        val rejected = listOf(
            Intent(Intent.ACTION_VIEW, Uri.parse(clip)), // no type
            Intent().setType("video/*"), // no action
            Intent(Intent.ACTION_SEND).setType("video/*"), // no stream
            Intent("other").setType("video/*"))
        for (intent in rejected) {
            // The toast log is reset so that a toast from an earlier start is not read; every
            // rejected form must show the same toast and finish.
            ShadowToast.reset()
            val a = start(intent)
            assertEquals("file not supported", ShadowToast.getTextOfLatestToast())
            assertTrue(a.isFinishing)
        }
    }

    @Test
    fun failingStreamRetriesFiveTimesThenShowsTheError() {
        val a = start(view(clip.replace("clip", "missing")))
        for (n in 1..5) {
            // Each try fails on the 404. The toast for try n, the error text followed by (n/5 ),
            // appears 3000 ms after the error and not at 2900.
            waitFor { player(a)?.playbackError != null }
            val toasts = ShadowToast.shownToastCount()
            idle(2900)
            assertEquals(toasts, ShadowToast.shownToastCount())
            idle(100)
            assertEquals(a.getString(R.string.play_back_error) + " ($n/5 )", ShadowToast.getTextOfLatestToast())
        }
        // After the fifth try, the status panel shows the error message and the spinner is gone.
        waitFor { shown(a, R.id.app_video_status) }
        assertEquals(a.getString(R.string.playback_error_message), text(a, R.id.app_video_status_text))
        assertEquals(View.GONE, a.findViewById<View>(R.id.progressBar).visibility)
    }

    @Test
    fun drmAndAbrExtras() {
        playing(start(view(clip).putExtra("drm_scheme", "widevine").putExtra("drm_license_url", "$clip.license")))
        playing(start(view(clip).putExtra("abr_algorithm", "random")))
        // An unknown DRM scheme or ABR algorithm ends the activity with its own message before any
        // player is made.
        val rejected = mapOf(
            view(clip).putExtra("drm_scheme", "nonsense") to R.string.error_drm_unsupported_scheme,
            view(clip).putExtra("abr_algorithm", "fastest") to R.string.error_unrecognized_abr_algorithm)
        for ((intent, message) in rejected) {
            val a = start(intent)
            assertEquals(a.getString(message), ShadowToast.getTextOfLatestToast())
            assertTrue(a.isFinishing)
            assertEquals(null, player(a))
        }
    }

    @Test
    fun seekKeysAndButtonsAddUpIntoOneSeek() {
        val a = playing(start(view(clip)))
        a.findViewById<View>(R.id.exo_pause).performClick()
        // Two presses of key 90 plus the forward button make +30s. One press of key 89 brings the
        // total to +20s, and the rewind button brings it to +10s.
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 90))
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 90))
        a.findViewById<View>(R.id.exo_ffwdd).performClick()
        a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, 89))
        assertEquals("+20s", text(a, R.id.tv_seek_overlay))
        a.findViewById<View>(R.id.exo_reww).performClick()
        assertEquals("+10s", text(a, R.id.tv_seek_overlay))
        val paused = player(a)!!.currentPosition
        // The combined +10 s seek is applied 1000 ms after the last press, not at 900.
        idle(900)
        assertEquals(paused, player(a)!!.currentPosition)
        idle(100)
        assertEquals(paused + 10_000, player(a)!!.currentPosition)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_seek_overlay).visibility)
    }

    @Test
    fun aspectButtonCyclesTheModesAndKeepsTheChoice() {
        val a = start(view(clip))
        val labels = listOf(R.string.exo_fixed_width, R.string.exo_fixed_height, R.string.exo_fill, R.string.exo_zoom, R.string.exo_fit)
        // Each press moves to the next of the five modes, ending back at Fit, and shows the label
        // panel.
        for (label in labels) {
            a.findViewById<View>(R.id.btn_aspect_ratio).performClick()
            assertEquals(a.getString(label), text(a, R.id.app_aspect_ratio_text))
            assertTrue(shown(a, R.id.ll_aspect_ratio))
        }
        // The label panel hides after three seconds without a press.
        idle(3000)
        assertEquals(View.GONE, a.findViewById<View>(R.id.ll_aspect_ratio).visibility)
        // One more press sets Fixed width. A new activity's first press then shows Fixed height,
        // so the mode carries over to later activities.
        a.findViewById<View>(R.id.btn_aspect_ratio).performClick()
        val b = start(view(clip))
        b.findViewById<View>(R.id.btn_aspect_ratio).performClick()
        assertEquals(b.getString(R.string.exo_fixed_height), text(b, R.id.app_aspect_ratio_text))
    }

    @Test
    fun playPauseKeys() {
        val a = playing(start(view(clip)))
        // key -> (playing, controller shown) after its down and up events
        val steps = listOf(85 to (true to false), 126 to (true to true), 127 to (false to false),
            86 to (false to true), 79 to (false to false), 62 to (true to true))
        // The steps run in order, each starting from the state the previous one left.
        for ((key, expected) in steps) {
            a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
            a.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
            assertEquals("key $key", expected, player(a)!!.playWhenReady to playerView(a).isControllerVisible)
        }
    }

    @Test
    fun leavingPausesUntilReturnAndRecreationKeepsThePosition() {
        val c = Robolectric.buildActivity(ExternalVideoPlayerActivity::class.java, view(clip)).setup()
        playing(c.get())
        // Five seconds of looper time give a position of 5 s, which must survive the recreation
        // below.
        idle(5_000)
        c.pause()
        assertFalse(player(c.get())!!.playWhenReady)
        c.resume()
        assertTrue(player(c.get())!!.playWhenReady)
        // recreate destroys the activity and rebuilds it from saved state, and the new player must
        // be at whole second 5.
        c.recreate()
        assertEquals(5L, player(playing(c.get()))!!.currentPosition / 1000)
    }

    @Test
    fun localFilePlaysOnceStorageIsGranted() {
        val file = File(RuntimeEnvironment.getApplication().filesDir, "clip.mp4").apply { writeBytes(ByteArray(4)) }
        val a = start(view(Uri.fromFile(file).toString()))
        // A file URI without storage permission gets no player until the grant arrives.
        assertEquals(null, player(a))
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE)
        // The result is passed straight to the activity's callback with request code 0, because
        // the shadow does not deliver it.
        a.onRequestPermissionsResult(0, arrayOf(READ_EXTERNAL_STORAGE), intArrayOf(PERMISSION_GRANTED))
        playing(a)
    }
}
