/*
 * Plays one media URI handed in by an intent on a full-screen player screen, with its own key
 * handling, 10 s seek buttons, aspect-ratio cycling and automatic rebuilds after errors.
 * handleIntent takes the URI from the intent's action and calls initializePlayer. initializePlayer
 * checks the URI, builds a DRM session manager from intent extras when they ask for one, creates
 * the track selector and player, and prepares the source from buildMediaSource.
 * PlayerEventListener drives recovery: errors and ended live streams go through scheduleRetry, or
 * through releasePlayer followed at once by initializePlayer. The ready state then seeks back to
 * the position that releasePlayer recorded. initializePlayer returns early while player is set, so
 * each rebuild calls releasePlayer first, and startWindow, startPosition and
 * trackSelectorParameters carry state across rebuilds and through the saved-instance bundle.
 */
package com.zenvizo.xtreamproiptv.player

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.common.core.prefs.AppPreference

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.drm.l_2
import com.google.android.exoplayer2.drm.r
import com.google.android.exoplayer2.drm.s
import com.google.android.exoplayer2.drm.t
import com.google.android.exoplayer2.drm.w
import com.google.android.exoplayer2.h0
import com.google.android.exoplayer2.i_2
import com.google.android.exoplayer2.j_2
import com.google.android.exoplayer2.k_2
import com.google.android.exoplayer2.p0.m_2
import com.google.android.exoplayer2.q0.m0
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.f0.f_2
import com.google.android.exoplayer2.source.v
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.trackselection.e_2
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.g_2
import com.google.android.exoplayer2.x
import com.media.flix.R
import com.zenvizo.xtreamproiptv.models.StreamDataModel
import com.zenvizo.xtreamproiptv.utils.AppUtils
import com.zenvizo.xtreamproiptv.utils.ToastMaker

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

class ExternalVideoPlayerActivity : AppCompatActivity(), View.OnClickListener, x, g_2.c {

    /**
     * Upper bound for retryCount in scheduleRetry; once it is reached, the next call shows the
     * error status instead of posting another rebuild.
     */
    private val MAX_RETRIES = 5
    /**
     * Set by handleIntent or playUrl before initializePlayer, which asserts it is non-null when it
     * builds the media source.
     */
    private var contentUri: Uri? = null
    private var player: h0? = null
    private var mainHandler: Handler? = null
    private var seekHandler: Handler? = null
    private var trackSelector: DefaultTrackSelector? = null
    private lateinit var dataSourceFactory: m_2.a
    /**
     * Index into RESIZE_MODES, read from AppPreference in onCreate and written back by
     * cycleAspectRatio, so it must stay within 0..4.
     */
    private var aspectRatioIndex: Int = 0
    private var resizeMode: Int = 0
    /**
     * Running sum of the 10 s steps from seekBy; it is applied and reset to 0 only when the
     * delayed seek runs.
     */
    private var seekOffsetMs: Int = 0

    private var prevButton: ImageButton? = null
    private var fastForwardButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    var nextButton: ImageButton? = null
        private set
    private var titleView: TextView? = null
    private var trackerButton: ImageButton? = null
    /**
     * Captured from the track selector before each release and in onSaveInstanceState, then handed
     * through K to each new DefaultTrackSelector in initializePlayer.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    private var lastTrackGroups: TrackGroupArray? = null

    /**
     * Kept after being passed to l_2 so that releaseDrm can call w() on it before another is built
     * or the player is released.
     */
    private var mediaDrm: s? = null
    private var mediaSource: v? = null
    private var streamModel: StreamDataModel? = null

    /**
     * Start state for initializePlayer: a startWindow of C.INDEX_UNSET means no seek; saveState
     * fills these from the player, and onSaveInstanceState stores them in the bundle.
     */
    private var startAutoPlay: Boolean = false
    private var startWindow: Int = 0
    private var startPosition: Long = 0

    /**
     * Counts delayed rebuilds; it is reset to 0 in handleIntent's ACTION_SEND branch, in playUrl
     * and on every ready state.
     */
    var retryCount: Int = 0
    private var errorRetryHandler: Handler? = null

    /**
     * Millisecond position written by onPause, onDestroy and releasePlayer; the next ready state
     * seeks to it only while shouldRestorePosition is true.
     */
    private var savedPosition = 0
    private var shouldRestorePosition = false
    /**
     * True only when pausePlayback itself paused a running player during onPause, so onResume
     * resumes only what the activity paused.
     */
    private var playOnResume = false

    private var playbackEnded = false
    /**
     * Checked by scheduleRetry and by the error callback before any rebuild; only this class can
     * assign it.
     */
    var isReleased = false
        private set

    companion object {
        /**
         * Order matters: indexes 0..4 match the exo_fit, exo_fixed_width, exo_fixed_height,
         * exo_fill and exo_zoom labels in cycleAspectRatio and the stored preference.
         */
        private val RESIZE_MODES = intArrayOf(AspectRatioFrameLayout.RESIZE_MODE_FIT,
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
                AspectRatioFrameLayout.RESIZE_MODE_FILL,
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
        /**
         * One manager shared by every instance; onCreate installs it as the process-wide
         * CookieHandler default, and ACCEPT_ORIGINAL_SERVER accepts only cookies from the server
         * that sent them.
         */
        private var cookieManager: CookieManager? = CookieManager()

        init {
            cookieManager?.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }

        /**
         * Only errors of type TYPE_SOURCE qualify. The whole cause chain is walked, so a source.m_2
         * wrapped at any depth counts.
         */
        private fun isSourceError(error: j_2): Boolean {
            if (error.e != ExoPlaybackException.TYPE_SOURCE) return false

            var cause: Throwable? = error.d()
            while (cause != null) {
                if (cause is com.google.android.exoplayer2.source.m_2) return true
                cause = cause.cause
            }

            return false
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate and the content view, so the window is full screen from its
        // first layout.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_exo_player)
        // Built once per activity; buildMediaSource uses it for every source, including those
        // built during retries.
        dataSourceFactory = createDataSourceFactory()

        // The identity check skips re-installing the shared manager when an earlier instance
        // already made it the default.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }

        aspectRatioIndex = AppPreference.selectedAspectRatio
        // Throws ArrayIndexOutOfBoundsException if the stored preference is outside 0..4.
        resizeMode = RESIZE_MODES[aspectRatioIndex]
        findViewById<PlayerView>(R.id.playerView)?.setResizeMode(resizeMode)

        findViewById<PlayerView>(R.id.playerView)?.setControllerVisibilityListener(this)
        findViewById<FrameLayout>(R.id.playerView)
            ?.requestFocus()

        // Restoring from the bundle keeps the previous instance's window and position; a fresh
        // start goes through resetPlaybackPosition, which leaves startWindow at C.INDEX_UNSET so
        // initializePlayer seeks nowhere.
        if (savedInstanceState != null) {
            trackSelectorParameters = savedInstanceState.getParcelable("track_selector_parameters")
            startAutoPlay = savedInstanceState.getBoolean("auto_play")
            startWindow = savedInstanceState.getInt("window")
            startPosition = savedInstanceState.getLong("position")
        } else {
            trackSelectorParameters = DefaultTrackSelector.d_2().a()
            resetPlaybackPosition()
        }

        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        fastForwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)
        trackerButton = findViewById(R.id.btn_player_tracker)

        trackerButton?.setOnClickListener(this)
        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)
        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)

        // Previous and next are hidden, while rewind and fast-forward, which onClick routes to
        // seekBy, stay visible.
        nextButton?.visibility = View.GONE
        prevButton?.visibility = View.GONE
        rewindButton?.visibility = View.VISIBLE
        fastForwardButton?.visibility = View.VISIBLE

        // Separate handlers mean removeCallbacksAndMessages(null) on one, as seekBy and
        // cycleAspectRatio do, never cancels another's pending work; made on the main thread, they
        // post to its looper.
        seekHandler = Handler()
        mainHandler = Handler()
        errorRetryHandler = Handler()

        // Runs last because it can call initializePlayer, which needs the views, handlers and
        // trackSelectorParameters set above.
        handleIntent()
    }

    private fun handleIntent() {
        val action = intent.action
        val type = intent.type
        var uri: Uri? = null

        // Both the action and the MIME type are required for every action, including ACTION_VIEW
        // and timeshift, which never read the type.
        if (type == null || action == null) {
            finishWithUnsupportedFile()
            return
        }

        when (action) {
            Intent.ACTION_SEND -> {
                // Only video/ and audio/ types read EXTRA_STREAM; any other type leaves uri null
                // and ends in finishWithUnsupportedFile.
                if (type.startsWith("video/") || type.startsWith("audio/")) {
                    uri = intent.getParcelableExtra(Intent.EXTRA_STREAM)
                }
                if (uri != null) {
                    contentUri = uri
                    retryCount = 0
                    initializePlayer()
                } else {
                    finishWithUnsupportedFile()
                }
            }

            Intent.ACTION_VIEW -> {
                val url = intent.dataString
                if (!url.isNullOrEmpty()) {
                    // The title is the text after the last slash: a data string ending in
                    // /movies/clip.mp4 gives clip.mp4, a string ending in / gives an empty title,
                    // and one with no slash is used whole, since -1 + 1 is 0.
                    val startIndex = url.lastIndexOf("/") + 1
                    val name = url.substring(startIndex)
                    setTitleText(name)
                    playUrl(url)
                } else {
                    finishWithUnsupportedFile()
                }
            }

            "timeshift" -> {
                // Custom action: the URL and the title come from extras, and a missing title just
                // blanks the title view.
                val url = intent?.extras?.getString("url")
                setTitleText(intent.extras?.getString("title"))
                if (!url.isNullOrEmpty()) {
                    playUrl(url)
                } else {
                    finishWithUnsupportedFile()
                }
            }

            Intent.ACTION_SEND_MULTIPLE -> {
                // Multiple streams not supported in external player
            }

            else -> {
                finishWithUnsupportedFile()
            }
        }
    }

    private fun finishWithUnsupportedFile() {
        ToastMaker.show("file not supported")
        // Each caller returns right after this, so no player is built for the rejected intent.
        onBackPressed()
    }

    private fun setTitleText(name: String?) {
        titleView?.text = name
    }

    fun playUrl(url: String) {
        // retryCount is reset so that a new URL gets the full MAX_RETRIES budget; initializePlayer
        // does nothing if a player already exists.
        contentUri = Uri.parse(url)
        retryCount = 0
        initializePlayer()
    }

    override fun onResume() {
        super.onResume()
        // u(true) is called only when onPause's own pausePlayback set playOnResume; S() on the
        // player view runs in either case.
        if (playOnResume) player?.u(true)
        if (findViewById<PlayerView>(R.id.playerView) != null) {
            findViewById<PlayerView>(R.id.playerView)?.S()
        }
    }

    override fun onPause() {
        super.onPause()
        // Keys pause through pausePlayback too; only a pause made here is undone in onResume.
        playOnResume = false
        pausePlayback()
        // The position is read after pausing and passed through AppUtils.longToInt into
        // savedPosition.
        player?.let { savedPosition = AppUtils.longToInt(it.currentPosition) }
    }

    private fun pausePlayback() {
        try {
            // Two paths: when G() is true it calls F(), records playOnResume and calls u(false);
            // otherwise it calls S() and clicks exo_pause, leaving playOnResume as onPause set it.
            if (player != null) {
                if (findViewById<PlayerView>(R.id.playerView) != null) {
                    if (findViewById<PlayerView>(R.id.playerView)!!.G()) {
                        findViewById<PlayerView>(R.id.playerView)?.F()
                        // After onPause, onResume plays again what this paused.
                        playOnResume = player?.h() == true
                        player?.u(false)
                        return
                    }
                }
                findViewById<PlayerView>(R.id.playerView)?.S()
                findViewById<View>(R.id.exo_pause).requestFocus()
                findViewById<View>(R.id.exo_pause).performClick()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun togglePlayback() {
        try {
            if (player != null) {
                // Like handlePlayPauseKey but without the h() check: when G() is false it always
                // clicks exo_play, so MEDIA_PLAY never clicks pause.
                if (findViewById<PlayerView>(R.id.playerView).G()) {
                    findViewById<PlayerView>(R.id.playerView)?.F()
                } else {
                    findViewById<PlayerView>(R.id.playerView)?.S()
                    findViewById<ImageButton>(R.id.exo_play).requestFocus()
                    findViewById<ImageButton>(R.id.exo_play).performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // These refresh the fields from a live player first; with no player, the last saved values
        // are written, and onCreate reads them back under the same keys.
        saveTrackSelectorParameters()
        saveState()
        outState.putParcelable("track_selector_parameters", trackSelectorParameters)
        outState.putBoolean("auto_play", startAutoPlay)
        outState.putInt("window", startWindow)
        outState.putLong("position", startPosition)
    }

    override fun onDestroy() {
        super.onDestroy()
        savedPosition = 0
        releasePlayer()
        // Pending retry runnables are removed so that none of them rebuilds a player after the
        // activity is destroyed.
        errorRetryHandler?.removeCallbacksAndMessages(null)
    }

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        val keyCode = event!!.keyCode
        val isDown = event.action == KeyEvent.ACTION_DOWN

        when (keyCode) {
            // Handled once, on key down, and consumed, so neither the release nor onKeyUp handles
            // the same press again.
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK,
            KeyEvent.KEYCODE_SPACE -> { if (isDown) handlePlayPauseKey(); return true }
            // These follow the same pattern: the action runs on key down, and both the down and
            // the up event are consumed.
            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> { if (isDown) pausePlayback(); return true }
            KeyEvent.KEYCODE_MEDIA_PLAY -> { if (isDown) togglePlayback(); return true }
        }

        try {
            if (player != null) {
                // When G() is false, the release of DPAD_CENTER or ENTER calls S() and is consumed
                // here, so it never reaches the focused control.
                if (!findViewById<PlayerView>(R.id.playerView).G() && !isDown &&
                    (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    if (player != null && !findViewById<PlayerView>(R.id.playerView).G()) {
                        findViewById<PlayerView>(R.id.playerView).S()
                        findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                        findViewById<ImageButton>(R.id.exo_play).requestFocus()
                    }
                    return true
                }

                if (isDown) {
                    // Only key down triggers the click, so each down event, including repeats from
                    // a held key, adds one 10 s step to the pending offset through onClick and
                    // seekBy.
                    if (keyCode == KeyEvent.KEYCODE_MEDIA_STEP_BACKWARD ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_REWIND) {
                        rewindButton?.performClick()
                        return true
                    } else if (keyCode == KeyEvent.KEYCODE_MEDIA_STEP_FORWARD ||
                        keyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
                        fastForwardButton?.performClick()
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Anything not consumed above, such as DPAD presses while G() is true, goes to normal
        // dispatch and focus handling.
        return super.dispatchKeyEvent(event)
    }

    private fun handlePlayPauseKey() {
        try {
            if (player == null) return

            if (findViewById<PlayerView>(R.id.playerView).G()) {
                findViewById<PlayerView>(R.id.playerView)?.F()
            } else {
                findViewById<PlayerView>(R.id.playerView).S()
                // When h() is true the pause button is clicked, otherwise the play button, so the
                // key acts on the player's current h() value.
                if (player?.h() == true) {
                    findViewById<ImageButton>(R.id.exo_pause).requestFocus()
                    findViewById<ImageButton>(R.id.exo_pause).performClick()
                } else {
                    findViewById<ImageButton>(R.id.exo_play).requestFocus()
                    findViewById<ImageButton>(R.id.exo_play).performClick()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            // Handles the same keys as the first block of dispatchKeyEvent, for any key-up event
            // that reaches super.dispatchKeyEvent.
            KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_HEADSETHOOK, KeyEvent.KEYCODE_SPACE -> {
                handlePlayPauseKey()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PAUSE, KeyEvent.KEYCODE_MEDIA_STOP -> {
                pausePlayback()
                return true
            }
            KeyEvent.KEYCODE_MEDIA_PLAY -> {
                togglePlayback()
                return true
            }
        }
        return super.onKeyUp(keyCode, event)
    }

    /**
     * Registered through setPlaybackPreparer(this) in initializePlayer; calling initializePlayer
     * here has an effect only after releasePlayer has cleared player.
     */
    override fun n() {
        initializePlayer()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // initializePlayer stopped to ask for the storage permission; it goes on once granted.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) initializePlayer()
    }

    /**
     * Registered in onCreate as the controller visibility listener. When shown, it shows the
     * system bars and focuses pause if it is visible, otherwise play; any other value hides the
     * bars.
     */
    override fun w(visibility: Int) {
        if (visibility == View.VISIBLE) {
            showSystemUi()
            val view = if (pauseButton?.visibility == View.VISIBLE) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton
            }
            view?.requestFocusFromTouch()
        } else {
            hideSystemUi()
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btn_aspect_ratio -> cycleAspectRatio()
            // trackSelector and player can be null after releasePlayer, for example once retries
            // run out, and they are passed as they are.
            R.id.btn_player_tracker -> TrackSelectionHelper.show(
                this,
                trackSelector,
                player
            )
            R.id.exo_ffwdd -> seekBy(true)
            R.id.exo_reww -> seekBy(false)
        }
    }

    private fun cycleAspectRatio(): Int {
        // Wraps around: from index 4, ++ gives 5 and 5 % 5 is 0, which goes back to
        // RESIZE_MODES[0].
        aspectRatioIndex = ++aspectRatioIndex % RESIZE_MODES.size
        resizeMode = RESIZE_MODES[aspectRatioIndex]

        if (findViewById<PlayerView>(R.id.playerView) != null) {
            val aspectRatioLayout = findViewById<LinearLayout>(R.id.ll_aspect_ratio)
            val aspectRatioText = findViewById<TextView>(R.id.app_aspect_ratio_text)
            findViewById<PlayerView>(R.id.playerView)?.setResizeMode(resizeMode)

            when (aspectRatioIndex) {
                0 -> aspectRatioText.text = getString(R.string.exo_fit)
                1 -> aspectRatioText.text = getString(R.string.exo_fixed_width)
                2 -> aspectRatioText.text = getString(R.string.exo_fixed_height)
                3 -> aspectRatioText.text = getString(R.string.exo_fill)
                4 -> aspectRatioText.text = getString(R.string.exo_zoom)
            }

            // Stored so the next onCreate opens with this mode.
            AppPreference.selectedAspectRatio = aspectRatioIndex
            aspectRatioLayout.visibility = View.VISIBLE

            // Clearing earlier callbacks makes the label hide 3000 ms after the last press, not
            // the first; mainHandler posts nothing else.
            mainHandler?.removeCallbacksAndMessages(null)
            mainHandler?.postDelayed({ aspectRatioLayout.visibility = View.GONE }, 3000)
        }
        return resizeMode
    }

    private fun hideSystemUi() {
        try {
            if (findViewById<PlayerView>(R.id.playerView) != null) {
                val playerView = findViewById<FrameLayout>(R.id.playerView)
                // Hides the navigation and status bars in sticky immersive mode; the flags are set
                // on the player view, not the window.
                playerView?.systemUiVisibility =
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun showSystemUi() {
        try {
            findViewById<FrameLayout>(R.id.playerView)?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initializePlayer() {
        // Entry guard: a rebuild needs releasePlayer first, otherwise this returns and the current
        // player stays as it is.
        if (player != null) return

        // Only element 0 is ever used; the array form is kept for the m0 checks.
        val uris: Array<Uri?> = arrayOf(contentUri)

        // On this path the player stays null and nothing retries; the toast is the only result.
        if (!m0.j(*uris)) {
            ToastMaker.show(getString(R.string.error_cleartext_not_permitted))
            return
        }

        // A true result returns early with no player; onRequestPermissionsResult calls this again
        // once the first result is granted.
        if (m0.X(this, *uris)) return

        // DRM is set up only when the intent carries drm_scheme or drm_scheme_uuid; drm_scheme
        // wins when both are present, and a missing license URL becomes an empty string.
        val drmSessionManager = if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
            val drmLicenseUrl = intent.getStringExtra("drm_license_url")
            val keyRequestPropertiesArray = intent.getStringArrayExtra("drm_key_request_properties")
            val multiSession = intent.getBooleanExtra("drm_multi_session", false)
            var errorStringId = R.string.error_drm_unknown

            // errorStringId starts as the generic DRM message and is narrowed by whichever branch
            // fails. Any null manager shows it and finishes the activity before a player exists.
            val sessionManager: l_2<r>? = if (m0.a < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                errorStringId = R.string.error_drm_not_supported
                null
            } else {
                try {
                    val schemeUuid = m0.C(
                        if (intent.hasExtra("drm_scheme"))
                            intent.getStringExtra("drm_scheme")
                        else
                            intent.getStringExtra("drm_scheme_uuid")
                    )
                    if (schemeUuid == null) {
                        errorStringId = R.string.error_drm_unsupported_scheme
                        null
                    } else {
                        buildDrmSessionManager(
                            schemeUuid, drmLicenseUrl ?: "", keyRequestPropertiesArray, multiSession
                        )
                    }
                } catch (e: w) {
                    // Only REASON_UNSUPPORTED_SCHEME is reported as an unsupported scheme; any
                    // other reason keeps the generic DRM message.
                    if (e.e == UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) errorStringId = R.string.error_drm_unsupported_scheme
                    null
                }
            }

            if (sessionManager == null) {
                ToastMaker.show(getString(errorStringId))
                finish()
                return
            }
            sessionManager
        } else {
            null
        }

        val abrAlgorithm = intent.getStringExtra("abr_algorithm")
        // Null or "default" picks a.a_2() and "random" picks e_2.a(); any other value shows the
        // unrecognized-algorithm error and finishes with no player.
        val trackSelectionFactory: com.google.android.exoplayer2.trackselection.g_2.a =
            if (abrAlgorithm == null || "default" == abrAlgorithm) {
                com.google.android.exoplayer2.trackselection.a.a_2()
            } else if ("random" == abrAlgorithm) {
                e_2.a()
            } else {
                ToastMaker.show(getString(R.string.error_unrecognized_abr_algorithm))
                finish()
                return
            }

        // EXTENSION_RENDERER_MODE_PREFER gives extension renderers priority over the platform
        // ones.
        val renderersFactory = i_2(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
        trackSelector = DefaultTrackSelector(trackSelectionFactory)
        trackSelector?.K(trackSelectorParameters)
        lastTrackGroups = null

        player = k_2.f(
            this,
            renderersFactory,
            trackSelector,
            drmSessionManager
        )
        // The listener is attached before the source is prepared through l0 below, so the first
        // state changes reach it.
        player?.n(PlayerEventListener())
        @Suppress("DEPRECATION")
        player?.u(true)
        player?.h0(com.google.android.exoplayer2.q0.n(trackSelector))
        findViewById<PlayerView>(R.id.playerView)?.setPlayer(player)
        findViewById<PlayerView>(R.id.playerView)?.setPlaybackPreparer(this)

        // contentUri is asserted non-null; handleIntent and playUrl set it before their calls, and
        // the extension passed is always empty.
        mediaSource = buildMediaSource(uris[0]!!, "")

        // When no window was saved (C.INDEX_UNSET), the seek is skipped and the second argument
        // to l0 is true. Otherwise playback starts at startWindow/startPosition.
        val haveStartPosition = startWindow != C.INDEX_UNSET

        if (haveStartPosition) {
            player?.f(startWindow, startPosition)
        }
        // With startWindow 0 and startPosition 42000, the player seeks there and l0 gets false;
        // after resetPlaybackPosition there is no seek and l0 gets true.
        player?.l0(mediaSource, !haveStartPosition, false)
    }

    /**
     * Before the field is replaced, the previous media DRM is released so it is not leaked.
     */
    private fun buildDrmSessionManager(
        uuid: UUID,
        licenseUrl: String,
        keyRequestPropertiesArray: Array<String>?,
        multiSession: Boolean
    ): l_2<r> {
        val httpDataSourceFactory = DemoApplication.getInstance(this).buildHttpDataSourceFactory()
        val drmCallback = t(licenseUrl, httpDataSourceFactory)

        // Flat key/value array: with five entries, the pairs (0,1) and (2,3) are added and the
        // unpaired last entry is skipped, since i = 4 fails i < 4.
        keyRequestPropertiesArray?.let {
            var i = 0
            while (i < it.size - 1) {
                drmCallback.e(it[i], it[i + 1])
                i += 2
            }
        }

        releaseDrm()

        mediaDrm = s.v(uuid)
        return l_2(uuid, mediaDrm, drmCallback, null, multiSession)
    }

    /**
     * Every URI is passed an empty extension, so the type comes from the URI alone. DASH,
     * SmoothStreaming and HLS also attach offline stream keys from the download tracker. Any other
     * type throws, and initializePlayer does not catch it.
     */
    private fun buildMediaSource(uri: Uri, extension: String): v {
        // m0.P picks the type from the URI and the empty extension; offline keys are looked up for
        // the three adaptive types only.
        return when (val type = m0.P(uri, extension)) {
            C.TYPE_DASH -> {
                val keys = getOfflineStreamKeys(uri)
                f_2.d_2(dataSourceFactory)
                    .b(com.google.android.exoplayer2.offline.m_2(com.google.android.exoplayer2.source.f0.m.c(), keys))
                    .a(uri)
            }
            C.TYPE_SS -> {
                val keys = getOfflineStreamKeys(uri)
                com.google.android.exoplayer2.source.h0.e_2.b(dataSourceFactory)
                    .b(com.google.android.exoplayer2.offline.m_2(com.google.android.exoplayer2.source.h0.f.b(), keys))
                    .a(uri)
            }
            C.TYPE_HLS -> {
                val keys = getOfflineStreamKeys(uri)
                com.google.android.exoplayer2.source.g0.l_2.b(dataSourceFactory)
                    .b(com.google.android.exoplayer2.source.g0.s.b(keys))
                    .a(uri)
            }
            // Progressive sources are built without offline keys.
            C.TYPE_OTHER -> com.google.android.exoplayer2.source.t.b(dataSourceFactory).a(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    private fun getOfflineStreamKeys(uri: Uri): List<com.google.android.exoplayer2.offline.r> {
        return DemoApplication.getInstance(this).getDownloadTracker().getOfflineStreamKeys(uri)
    }

    /**
     * Gives up after MAX_RETRIES attempts. With 5 retries at 3000 ms apart, a dead live stream
     * shows the error about 15 s after the first failure. retryCount goes back to 0 on every ready
     * state and in playUrl.
     */
    private fun scheduleRetry() {
        // Worked count: the first failure posts retry 1; when retry 5 fails, retryCount is 5 and
        // this branch shows the error instead of a sixth attempt.
        if (retryCount >= MAX_RETRIES) {
            val message = getString(R.string.playback_error_message)
            showErrorStatus(message)
            releasePlayer()
            // The progress bar is hidden because no player is left to reach the ready state.
            findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
        } else if (!isReleased) {
            // Each call posts another 3000 ms runnable; isReleased is checked again when it runs,
            // because the state can change during the delay.
            errorRetryHandler?.postDelayed({
                if (!isReleased) {
                    retryCount++
                    ToastMaker.show(
                        getString(R.string.play_back_error) +
                                " (" + retryCount + "/" + MAX_RETRIES + " )"
                    )
                    // releasePlayer records the position and sets shouldRestorePosition, so the
                    // rebuilt player seeks back there once it is ready.
                    releasePlayer()
                    initializePlayer()
                }
            }, 3000)
        }
    }

    /**
     * C.INDEX_UNSET means "no saved position", and the next ready state seeks nowhere.
     * C.TIME_UNSET is a sentinel rather than a real time.
     */
    private fun resetPlaybackPosition() {
        startAutoPlay = true
        startWindow = C.INDEX_UNSET
        startPosition = C.TIME_UNSET
        // Clearing the flag stops the next ready state from seeking to savedPosition.
        shouldRestorePosition = false
    }

    private fun saveState() {
        if (player != null) {
            startAutoPlay = player!!.h()
            startWindow = player!!.s()
            // maxOf keeps startPosition from going negative: a w() of -5 is stored as 0.
            startPosition = maxOf(0, player!!.w())
        }
    }

    /**
     * Reads the position into savedPosition before seekTo(0) resets it; shouldRestorePosition
     * makes the next ready state seek back there, so a retry resumes where it failed.
     */
    private fun releasePlayer() {
        if (player != null) {
            player?.let {
                savedPosition = it.currentPosition.toInt()
                shouldRestorePosition = true
                it.seekTo(0)
                saveTrackSelectorParameters()
                saveState()
                it.m0()
            }
            // Nulling these fields reopens initializePlayer's guard for the next build.
            player = null
            mediaSource = null
            trackSelector = null
        }
        // Runs whether or not a player existed.
        releaseDrm()
    }

    private fun releaseDrm() {
        // mediaDrm is nulled after w(), so repeated calls do nothing.
        if (mediaDrm != null) {
            mediaDrm?.w()
            mediaDrm = null
        }
    }

    private fun saveTrackSelectorParameters() {
        if (trackSelector != null) {
            // With no selector, for example after releasePlayer, the last captured parameters are
            // kept.
            trackSelectorParameters = trackSelector?.w()
        }
    }

    private fun showErrorStatus(message: String) {
        // Nothing here hides the status again once it is shown.
        findViewById<LinearLayout>(R.id.app_video_status)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.app_video_status_text)?.text = message
    }

    private fun createDataSourceFactory(): m_2.a {
        return DemoApplication.getInstance(this).buildDataSourceFactory()
    }

    private fun seekBy(forward: Boolean) {
        try {
            // The captured p is what the delayed seek uses, even if the player field changes
            // before it runs.
            val p = player ?: return
            seekHandler!!.removeCallbacksAndMessages(null)

            // Example: forward, forward, rewind, each within a second of the last, gives 10000,
            // 20000, then 10000, shown as "+10s"; an offset of 0 shows "0s" and -10000 shows
            // "-10s".
            seekOffsetMs = if (forward) seekOffsetMs + 10000 else seekOffsetMs - 10000

            if (seekOffsetMs > 0) {
                findViewById<TextView>(R.id.tv_seek_overlay)
                    ?.text = "+${seekOffsetMs / 1000}s"
            } else {
                findViewById<TextView>(R.id.tv_seek_overlay)
                    ?.text = "${seekOffsetMs / 1000}s"
            }

            findViewById<LinearLayout>(R.id.ll_seek_overlay)
                ?.visibility = View.VISIBLE

            // Applies the accumulated offset once the user stops pressing
            seekHandler!!.postDelayed({
                p.seekTo(p.currentPosition + seekOffsetMs)
                seekOffsetMs = 0
                findViewById<LinearLayout>(R.id.ll_seek_overlay)?.visibility = View.GONE
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private inner class PlayerEventListener : com.google.android.exoplayer2.z.a {

        override fun x(playWhenReady: Boolean, playbackState: Int) {
            // Only three states are handled: ready, buffering and ended.
            when (playbackState) {
                Player.STATE_READY -> {
                    retryCount = 0
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.GONE

                    try {
                        // The flag is cleared before seeking, so later ready states, such as those
                        // after buffering, do not seek again.
                        if (player != null && shouldRestorePosition) {
                            shouldRestorePosition = false
                            player?.seekTo(savedPosition.toLong())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                Player.STATE_BUFFERING -> {
                    findViewById<ProgressBar>(R.id.progressBar)?.visibility = View.VISIBLE
                }

                Player.STATE_ENDED -> {
                    // An ended live stream enters the retry path and uses up the retry budget; any
                    // other stream marks playback ended and clicks the next button.
                    if (streamModel?.streamType == "live") {
                        saveState()
                        scheduleRetry()
                    } else {
                        playbackEnded = true
                        saveState()
                        nextButton?.performClick()
                    }
                }
            }
        }

        override fun e(reason: Int) {
            // State is saved only when both player and k() are non-null.
            if (player != null && player?.k() != null) {
                saveState()
            }
        }

        /**
         * Source errors reset the start position and rebuild. The ffmpeg decoder failure is found
         * by matching the error's text, shows a hint and rebuilds where it was. Every other error
         * goes through the delayed retry path instead of rebuilding at once.
         */
        override fun i(error: j_2) {
            if (isReleased) return

            if (isSourceError(error)) {
                releasePlayer()
                // releasePlayer sets shouldRestorePosition, and resetPlaybackPosition then clears
                // it and unsets startWindow, so the rebuilt player starts from the default
                // position instead of where it failed.
                resetPlaybackPosition()
            } else if (error.toString().contains(
                    "com.google.android.exoplayer2.ext.ffmpeg.FfmpegDecoderException"
                )) {
                ToastMaker.show("Audio track issue found. Please change the audio track to none.")
                // startWindow and shouldRestorePosition stay as releasePlayer left them, so the
                // rebuild seeks back to the saved window and position.
                releasePlayer()
            } else {
                saveState()
                scheduleRetry()
                return
            }
            // Reached only from the first two branches; the third returns after scheduling a
            // retry.
            initializePlayer()
        }

        override fun I(
            trackGroups: TrackGroupArray,
            trackSelections: com.google.android.exoplayer2.trackselection.h_2
        ) {
            if (trackGroups !== lastTrackGroups) {
                trackSelector?.g()?.let { mappedTrackInfo ->
                    if (mappedTrackInfo.h(C.TRACK_TYPE_VIDEO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastMaker.show(getString(R.string.error_unsupported_video))
                    }
                    if (mappedTrackInfo.h(C.TRACK_TYPE_AUDIO) == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastMaker.show(getString(R.string.error_unsupported_audio))
                    }
                }
                lastTrackGroups = trackGroups
            }
        }
    }
}
