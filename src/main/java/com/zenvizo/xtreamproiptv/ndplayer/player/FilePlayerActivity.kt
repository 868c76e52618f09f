/*
 * Full-screen ExoPlayer-based player for local video and audio files: it plays a file model passed
 * in the launch intent and steps through the matching audio or video list. onCreate wires the
 * views and restores saved state, loadIntentModel picks the list, startPlayback finds the start
 * index, playCurrent sets the title, orientation or artwork and may ask whether to resume, and
 * preparePlayer builds the player and its media source. The steps share playbackPosition and
 * pendingSeek, which the ready-state listener uses for a single seek. releasePlayer writes the
 * resume point to the playback history database before freeing the player. When a video ends, its
 * history entry is dropped, and for every type the listener clicks next, so the list advances and
 * wraps around.
 */
package com.zenvizo.xtreamproiptv.ndplayer.player

import android.content.Context
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import app.media.core.feature.callbacks.OnResumeDialogCallBack
import app.media.core.feature.storage.PlaybackHistoryDatabase
import app.media.core.feature.storage.PlayerPreferences
import app.media.core.feature.ui.Config
import app.media.core.feature.ui.lists.AudioFileList
import app.media.core.feature.ui.lists.VideoFileList

import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.PlaybackPreparer
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.drm.DefaultDrmSessionManager
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto
import com.google.android.exoplayer2.drm.FrameworkMediaDrm
import com.google.android.exoplayer2.drm.HttpMediaDrmCallback
import com.google.android.exoplayer2.drm.UnsupportedDrmException
import com.google.android.exoplayer2.offline.FilteringManifestParser
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.trackselection.RandomTrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelection
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.EventLogger
import com.google.android.exoplayer2.util.Util
import com.media.flix.R
import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.player.DemoApplication
import com.zenvizo.xtreamproiptv.player.TrackSelectionHelper
import com.zenvizo.xtreamproiptv.utils.ToastUtils

import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.UUID

/**
 * Acts as its own click listener for the custom controls, as the PlaybackPreparer that PlayerView
 * calls to prepare again, and as the controller visibility listener that toggles the system bars
 * and focus.
 */
class FilePlayerActivity : AppCompatActivity(), View.OnClickListener, PlaybackPreparer, PlayerControlView.VisibilityListener {
    /**
     * Built once in onCreate and shared by every media source that buildMediaSource creates.
     */
    private var dataSourceFactory: DataSource.Factory? = null
    /**
     * Non-null only between preparePlayer and releasePlayer; preparePlayer does nothing while it
     * is set, so moving to another file needs releasePlayer first.
     */
    private var player: SimpleExoPlayer? = null
    private var mediaSource: MediaSource? = null
    private var trackSelector: DefaultTrackSelector? = null
    /**
     * Track selection choices carried across player rebuilds and configuration changes:
     * saveTrackSelection copies them out of the selector and preparePlayer applies them to the
     * next one.
     */
    private var trackSelectorParameters: DefaultTrackSelector.Parameters? = null
    /**
     * Last track group array seen by onTracksChanged, reset to null for each new player so the
     * unsupported-track toasts appear once per change.
     */
    private var lastTrackGroups: TrackGroupArray? = null
    /**
     * DRM instance held by the activity; createDrmSessionManager releases any previous one before
     * making another, and releaseDrmSession frees it.
     */
    private var mediaDrm: FrameworkMediaDrm? = null
    private var playerView: PlayerView? = null

    private var playButton: ImageButton? = null
    private var pauseButton: ImageButton? = null
    private var nextButton: ImageButton? = null
    private var rewindButton: ImageButton? = null
    private var prevButton: ImageButton? = null
    private var fastForwardButton: ImageButton? = null
    private var trackerButton: ImageButton? = null
    private var titleView: TextView? = null

    /**
     * Start state filled by savePlayerState and put into the instance bundle; startWindow equal to
     * C.INDEX_UNSET means preparePlayer prepares from the beginning without a seek.
     */
    private var startAutoPlay: Boolean = false
    private var startWindow: Int = 0
    private var startPosition: Long = 0

    /**
     * Id of the playing item, used as the key in the playback history and matched
     * case-insensitively by indexOfMedia.
     */
    private var mediaId: String? = "0"
    /**
     * Taken from the model, with "type_video" when it has none; only "type_video" gets orientation
     * probing, resume prompts, history writes and pausing in onPause.
     */
    private var mType: String? = "type_video"
    private var currentModel: FileModel? = null
    private var currentUri: Uri? = null
    private var mHandler: Handler? = null
    /**
     * mSeekHandler runs the delayed seek of seekBy and mHandler the delayed hiding of the
     * aspect-ratio label; each is cleared before reposting so only the latest delay runs.
     */
    private var mSeekHandler: Handler? = null
    /**
     * Milliseconds of seek gathered from repeated rewind and fast-forward presses, reset to 0 once
     * applied.
     */
    private var seekOffset: Int = 0
    private var seekOverlayText: TextView? = null
    private var seekOverlayLayout: LinearLayout? = null
    /**
     * List taken from AudioFileList or VideoFileList; listPosition indexes it and wraps at both
     * ends.
     */
    private var mediaList: List<FileModel>? = null
    private var listPosition: Int = 0
    /**
     * Position in milliseconds that the STATE_READY handler seeks to while pendingSeek is true;
     * set by the resume dialog, by releasePlayer, and to 0 when skipping tracks.
     */
    private var playbackPosition: Long = 0
    private var mPlaybackHistory: PlaybackHistoryDatabase? = null
    private var progressBar: ProgressBar? = null
    /**
     * Starts true, so the first ready state of a fresh player performs one seek to
     * playbackPosition and clears it.
     */
    private var pendingSeek: Boolean = true
    /**
     * Set once a video ends so releasePlayer does not write a resume point for it; playCurrent
     * clears it for each new item.
     */
    private var resumeSaved: Boolean = false
    private var playOnResume: Boolean = false
    /**
     * Index into RESIZE_MODES, persisted in PlayerPreferences; resizeMode holds the matching
     * AspectRatioFrameLayout mode.
     */
    private var aspectRatioIndex: Int = 0
    private var resizeMode: Int = RESIZE_MODES[0]

    /**
     * Created lazily by findCachedView.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Same object as this, kept for the DemoApplication lookups in createDrmSessionManager and
     * getOfflineStreamKeys.
     */
    private var context: Context? = null

    override fun onCreate(bundle: Bundle?) {
        // The fullscreen flag is set on the window before the content view is attached.
        window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN)
        super.onCreate(bundle)
        setContentView(R.layout.activity_exo_player)
        context = this
        playerView = findViewById<PlayerView>(R.id.playerView)
        progressBar = findViewById(R.id.progressBar)
        seekOverlayText = findViewById(R.id.tv_seek_overlay)
        seekOverlayLayout = findViewById(R.id.ll_seek_overlay)
        mPlaybackHistory = PlaybackHistoryDatabase(this)

        dataSourceFactory = createDataSourceFactory()
        // Installs the shared CookieManager as the process-wide default only when another handler
        // is in place, so repeated launches reuse one cookie store.
        if (CookieHandler.getDefault() !== cookieManager) {
            CookieHandler.setDefault(cookieManager)
        }
        // The stored index picks the resize mode and must lie between 0 and 4, the bounds of
        // RESIZE_MODES.
        aspectRatioIndex = PlayerPreferences.getResizeMode()
        resizeMode = RESIZE_MODES[aspectRatioIndex]
        playerView?.setResizeMode(resizeMode)
        playerView?.setControllerVisibilityListener(this)
        playerView?.requestFocus()
        // After a configuration change, the saved track parameters, window and position are
        // restored so preparePlayer seeks back; a fresh start uses default parameters and clears
        // the start state.
        if (bundle != null) {
            trackSelectorParameters = bundle.getParcelable(KEY_TRACK_SELECTOR_PARAMETERS)
            startAutoPlay = bundle.getBoolean(KEY_AUTO_PLAY)
            startWindow = bundle.getInt(KEY_WINDOW)
            startPosition = bundle.getLong(KEY_POSITION)

        } else {
            trackSelectorParameters = DefaultTrackSelector.ParametersBuilder().build()
            resetResumeState()
        }

        pauseButton = findViewById(R.id.exo_pause)
        playButton = findViewById(R.id.exo_play)
        prevButton = findViewById(R.id.exo_prevv)
        rewindButton = findViewById(R.id.exo_reww)
        fastForwardButton = findViewById(R.id.exo_ffwdd)
        nextButton = findViewById(R.id.exo_nextt)
        titleView = findViewById(R.id.exo_title)

        // Only these controls get this activity as click listener; play and pause are just looked
        // up, for the focus handling in onResume and onVisibilityChange.
        findViewById<View>(R.id.btn_aspect_ratio).setOnClickListener(this)

        trackerButton = findViewById(R.id.btn_player_tracker)
        trackerButton?.setOnClickListener(this)

        prevButton?.setOnClickListener(this)
        rewindButton?.setOnClickListener(this)
        fastForwardButton?.setOnClickListener(this)
        nextButton?.setOnClickListener(this)

        mSeekHandler = Handler()
        mHandler = Handler()

        // Runs last, once views and handlers exist, because it can start playback right away.
        loadIntentModel()
    }

    /**
     * Reads the "model" parcelable from the intent; without one the activity backs out. The list
     * is chosen by the model's own type, so an audio model plays through AudioFileList and
     * everything else through VideoFileList.
     */
    private fun loadIntentModel() {
        currentModel = intent.getParcelableExtra("model")

        if (currentModel != null) {

            mediaId = currentModel!!.getId()
            mType = currentModel!!.getType()
            if (mType == null) {
                mType = "type_video"
            }
            com.google.android.exoplayer2.ui.q.a.a().c(mType)
            // The empty list is replaced by the singleton's list; if getInstance returns null,
            // mediaList ends up null and startPlayback backs out.
            mediaList = ArrayList()
            if (currentModel!!.getType() == "type_audio") {
                mediaList = AudioFileList.getInstance()?.getFileList()
            } else {

                mediaList = VideoFileList.getInstance()?.getFileList()
            }

            startPlayback(mediaId)
        } else {
            onBackPressed()
        }

    }

    /**
     * Called from onPause for videos only. Depending on the playerView check, it either hides the
     * controller and pauses directly, or shows the controller and clicks its pause button through
     * focus; exceptions are printed and ignored.
     */
    private fun pausePlayback() {
        try {
            if (player == null) {
                return
            }
            if (playerView != null && playerView!!.G()) {
                playerView?.hideController()
                // Paused only while the screen is away: onResume plays it again.
                playOnResume = player!!.playWhenReady
                player?.playWhenReady = false
                return
            }

            playerView?.showController()
            findViewById<View>(R.id.exo_pause).requestFocus()
            findViewById<View>(R.id.exo_pause).performClick()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads mediaList[listPosition] and prepares it. Videos are probed for orientation, and if the
     * history holds an entry for the id, a resume dialog runs first and preparePlayer is called
     * from its callback; audio shows embedded artwork instead. A null or empty list does nothing.
     */
    private fun playCurrent() {
        try {
            resumeSaved = false
            if (mediaList == null || mediaList!!.isEmpty()) {
                return
            }
            currentModel = mediaList!![listPosition]
            mediaId = currentModel!!.getId()
            val name = currentModel!!.getTitle()
            // A null path becomes an empty string, which loadArtwork ignores.
            var path: String? = currentModel!!.getPath()

            if (path == null) {
                path = ""
            }
            setTitle(name)

            if (mType == "type_video") {
                // A throwaway MediaPlayer reads the video size synchronously and is released in
                // finally; any failure jumps to the outer catch, so the file is not prepared.
                // Example: 1080 wide by 1920 high gives portrait, while 1920 by 1080 or a square
                // video gives sensor landscape.
                val mediaPlayer = MediaPlayer()
                val orientation = try {
                    mediaPlayer.setDataSource(path)
                    mediaPlayer.prepare()

                    // Tall videos play in portrait, all others in landscape
                    if (mediaPlayer.videoHeight > mediaPlayer.videoWidth)
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else
                        ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                } finally {
                    mediaPlayer.release()
                }

                requestedOrientation = orientation
            } else {

                loadArtwork(path)

            }
            // The URI handed to preparePlayer is a file URI built from the model's File.
            currentUri = Uri.fromFile(currentModel?.getFile())

            if (mType == "type_video") {
                // Choice 1 starts from 0, choice 2 seeks to the stored history position, choice 3
                // leaves the activity, and any other value leaves the player unprepared. The
                // return after showing the dialog keeps preparePlayer from also running below.
                if (mPlaybackHistory!!.isDataExist(mediaId!!)) {
                    playerView?.hideController()
                    Config.showResumeDialog(this, name, object : OnResumeDialogCallBack {
                        override fun onOptionSelected(choice: Int) {
                            when (choice) {
                                1 -> {
                                    playbackPosition = 0
                                    pendingSeek = true
                                }

                                2 -> {
                                    if (mPlaybackHistory == null) mPlaybackHistory = PlaybackHistoryDatabase(this@FilePlayerActivity)
                                    pendingSeek = true
                                    playbackPosition = mPlaybackHistory!!.getPlaybackPosition(mediaId.toString())
                                }

                                3 -> {
                                    onBackPressed()
                                    return
                                }

                                else -> return
                            }
                            preparePlayer()
                        }
                    })
                    return
                }
            }
            preparePlayer()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Finds the index of the requested id, or 0 when none matches, then plays it; a null or empty
     * list closes the activity.
     */
    private fun startPlayback(mId: String?) {
        if (mediaList != null && !mediaList!!.isEmpty()) {
            listPosition = indexOfMedia(mId)
            playCurrent()
        } else {
            onBackPressed()
        }
    }

    fun onPlaybackReady(mediaType: Int) {

    }

    /**
     * Makes the same pause-or-play focus choice as onVisibilityChange on each return to the
     * foreground, and shows the controller every time.
     */
    override fun onResume() {
        super.onResume()
        if (playOnResume) player?.playWhenReady = true
        playOnResume = false
        if (pauseButton != null && pauseButton!!.visibility == View.VISIBLE) {
            pauseButton?.isFocusable = true
            pauseButton?.requestFocus()
            pauseButton?.requestFocusFromTouch()
        } else {
            playButton?.isFocusable = true
            playButton?.requestFocus()
            playButton?.requestFocusFromTouch()
        }

        playerView?.showController()
    }

    fun onPlaybackFailed(isPrepareFailed: Boolean) {

    }

    /**
     * Only video is paused here; audio keeps playing while the activity is paused.
     */
    override fun onPause() {
        super.onPause()
        if (mType == "type_video") pausePlayback()
    }

    /**
     * releasePlayer overwrites playbackPosition with the player's position and records it in the
     * history before freeing the player and DRM.
     */
    override fun onDestroy() {
        super.onDestroy()
        playbackPosition = 0
        releasePlayer()
    }

    /**
     * saveTrackSelection and savePlayerState run first to copy the live player's values into the
     * fields written to the bundle; with no player, the last saved values are written.
     */
    public override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveTrackSelection()
        savePlayerState()
        outState.putParcelable(KEY_TRACK_SELECTOR_PARAMETERS, trackSelectorParameters)
        outState.putBoolean(KEY_AUTO_PLAY, startAutoPlay)
        outState.putInt(KEY_WINDOW, startWindow)
        outState.putLong(KEY_POSITION, startPosition)
    }

    // Activity input

    public override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Any key press hides the controller and its release shows it again; the key still goes on
        // to the default handling.
        playerView?.hideController()
        return super.onKeyDown(keyCode, event)
    }

    public override fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        playerView?.showController()
        return super.onKeyUp(keyCode, event)
    }

    public override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        // The menu key is routed to onKeyDown and onKeyUp explicitly, while other keys take the
        // normal dispatch path; the event must be non-null.
        val keyCode = event!!.keyCode
        val isDown = event.action == KeyEvent.ACTION_DOWN
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return if (isDown) {
                onKeyDown(keyCode, event)
            } else {
                onKeyUp(keyCode, event)
            }
        }
        return super.dispatchKeyEvent(event)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // preparePlayer stopped to ask for the storage permission; it goes on once granted.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) preparePlayer()
    }

    // PlaybackPreparer implementation

    override fun preparePlayback() {

        // Does nothing while a player exists, since preparePlayer checks for one.
        preparePlayer()
    }

    // PlayerControlView.VisibilityListener implementation

    override fun onVisibilityChange(visibility: Int) {
        // The system bars follow the controller, and focus goes to whichever of pause or play is
        // showing so remote keys reach it.
        if (visibility == View.VISIBLE) {
            showSystemUi()
            if (pauseButton != null && pauseButton!!.visibility == View.VISIBLE) {
                pauseButton?.isFocusable = true
                pauseButton?.requestFocus()
                pauseButton?.requestFocusFromTouch()
            } else {
                playButton?.isFocusable = true
                playButton?.requestFocus()
                playButton?.requestFocusFromTouch()
            }
        } else {
            hideSystemUi()
        }
    }

    // OnClickListener methods

    override fun onClick(v: View) {
        // Previous and next release the current player first, which saves the outgoing video's
        // resume point, then move the index with wrap-around and start the new item from 0.
        when (v.id) {
            R.id.exo_prevv -> {
                releasePlayer()
                previousIndex()
                playbackPosition = 0
                playCurrent()
            }

            R.id.exo_nextt -> {
                releasePlayer()
                nextIndex()
                playbackPosition = 0
                playCurrent()
            }

            // Rewind and fast-forward accumulate through seekBy; the track button opens the
            // selection dialog for the current selector and player.
            R.id.exo_reww -> seekBy(false)
            R.id.exo_ffwdd -> seekBy(true)
            R.id.btn_player_tracker -> TrackSelectionHelper.showTrackSelectionDialog(this, trackSelector, player)
            R.id.btn_aspect_ratio -> cycleAspectRatio()
        }
    }

    // Internal methods

    private fun preparePlayer() {

        // Runs only when no player exists. Steps: check cleartext and storage permission, build an
        // optional DRM session manager from intent extras, choose the ABR factory, create the
        // selector and player, then prepare the source, seeking first if a start window was saved.
        if (player == null) {
            val uris = arrayOf(currentUri)
            // The current id and directory are stored in preferences before any check can return
            // early.
            PlayerPreferences.setCurrentMediaId(mediaId)
            PlayerPreferences.setCurrentDirectory(currentModel?.getDirectory())
            if (!Util.checkCleartextTraffic(*uris)) {
                ToastUtils.show(getString(R.string.error_cleartext_not_permitted))
                return
            }
            if (Util.maybeRequestReadExternalStoragePermission(this, *uris)) {
                return
            }

            var drmSessionManager: DefaultDrmSessionManager<FrameworkMediaCrypto>? = null
            // DRM is used only when the intent names a scheme. Any failure shows an error string
            // and finishes the activity; an UnsupportedDrmException whose reason is an unsupported
            // scheme keeps the default message, and other reasons switch to the unknown-error one.
            if (intent.hasExtra("drm_scheme") || intent.hasExtra("drm_scheme_uuid")) {
                val drmLicenseUrl = intent.getStringExtra("drm_license_url")
                val keyRequestPropertiesArray = intent.getStringArrayExtra("drm_key_request_properties")
                val multiSession = intent.getBooleanExtra("drm_multi_session", false)
                var errorStringId = R.string.error_drm_unsupported_scheme
                // Below API 18, DRM is refused outright.
                if (Util.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    errorStringId = R.string.error_drm_not_supported
                } else {
                    try {
                        val drmSchemeExtra = if (intent.hasExtra("drm_scheme")) "drm_scheme" else "drm_scheme_uuid"
                        val drmSchemeUuid = Util.getDrmUuid(intent.getStringExtra(drmSchemeExtra))
                        if (drmSchemeUuid == null) {
                            errorStringId = R.string.error_drm_unsupported_scheme
                        } else {
                            // A missing license URL is passed on as an empty string.
                            drmSessionManager = createDrmSessionManager(drmSchemeUuid, drmLicenseUrl ?: "", keyRequestPropertiesArray, multiSession)
                        }
                    } catch (e: UnsupportedDrmException) {
                        if (e.reason != UnsupportedDrmException.REASON_UNSUPPORTED_SCHEME) {
                            errorStringId = R.string.error_drm_unknown
                        }
                    }
                }
                if (drmSessionManager == null) {
                    ToastUtils.show(getString(errorStringId))
                    finish()
                    return
                }
            }

            // A missing or "default" value selects adaptive selection, "random" selects random
            // selection, and anything else shows an error and finishes the activity.
            val abrAlgorithm = intent.getStringExtra("abr_algorithm")
            val trackSelectionFactory: TrackSelection.Factory
            if (abrAlgorithm == null || "default" == abrAlgorithm) {
                trackSelectionFactory = AdaptiveTrackSelection.Factory()
            } else if ("random" == abrAlgorithm) {
                trackSelectionFactory = RandomTrackSelection.Factory()
            } else {
                ToastUtils.show(getString(R.string.error_unrecognized_abr_algorithm))
                finish()
                return
            }

            // Extension renderers are preferred over the platform decoders when both can play a
            // track.
            val renderersFactory = DefaultRenderersFactory(this, DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER)
            trackSelector = DefaultTrackSelector(trackSelectionFactory)
            trackSelector?.setParameters(trackSelectorParameters)
            lastTrackGroups = null
            player = ExoPlayerFactory.newSimpleInstance(this, renderersFactory, trackSelector, drmSessionManager)
            player?.addListener(PlayerEventListener())
            // Playback starts as soon as the source is ready.
            player?.playWhenReady = true
            player?.addAnalyticsListener(EventLogger(trackSelector))
            playerView?.player = player
            playerView?.setPlaybackPreparer(this)

            // An empty override extension leaves the content type to be inferred from the URI
            // itself.
            mediaSource = buildMediaSource(uris[0], "")
            // With a saved window, the seek happens before prepare and prepare keeps that
            // position; otherwise prepare resets to the start. Example: a restored startWindow 0
            // and startPosition 42000 seek to 42 s of the first window.
            val haveStartPosition = startWindow != C.INDEX_UNSET
            if (haveStartPosition) {
                player?.seekTo(startWindow, startPosition)
            }
            player?.prepare(mediaSource, !haveStartPosition, false)
        }
    }

    /**
     * Wraps from the last index to 0. Example: with 3 items, index 2 goes to 0 and index 1 goes to
     * 2.
     */
    private fun nextIndex() {
        if (listPosition == mediaList!!.size - 1) {
            listPosition = 0
        } else {
            listPosition++
        }
    }

    /**
     * Wraps from 0 to the last index. Example: with 3 items, index 0 goes to 2.
     */
    private fun previousIndex() {
        if (listPosition == 0) {
            listPosition = mediaList!!.size - 1
        } else {
            listPosition--
        }
    }

    /**
     * Records the position, writes the resume point for videos unless resumeSaved is set, saves
     * track and start state, then frees the player and any DRM instance. With no player, it only
     * releases DRM.
     */
    private fun releasePlayer() {

        player?.let { exoPlayer ->

            playbackPosition = exoPlayer.currentPosition
            pendingSeek = true
            // Store the resume position of the video in the playback history
            if (!resumeSaved && mType == "type_video") {
                // An existing entry gets its position updated; otherwise the model is given the
                // position and inserted as a new entry.
                if (mPlaybackHistory!!.isDataExist(mediaId)) {
                    mPlaybackHistory?.setPlaybackPosition(mediaId, exoPlayer.currentPosition)
                } else {
                    currentModel?.setLastPosition(player!!.currentPosition)
                    mPlaybackHistory?.insert(currentModel)
                }
            }

            // The history write above reads the position before this rewind to 0.
            exoPlayer.seekTo(0)
            saveTrackSelection()
            savePlayerState()
            exoPlayer.release()
            player = null
            mediaSource = null
            trackSelector = null
        }

        releaseDrmSession()
    }

    private fun releaseDrmSession() {
        if (mediaDrm != null) {
            mediaDrm!!.release()
            mediaDrm = null
        }
    }

    private fun showSystemUi() {
        try {
            playerView?.systemUiVisibility = View.SYSTEM_UI_FLAG_VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Immersive sticky mode lets a swipe show the bars briefly without clearing these flags.
     */
    private fun hideSystemUi() {
        try {
            if (playerView != null) {
                playerView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Hides the backdrop first so an item without embedded art does not keep the previous item's
     * picture; the backdrop is shown again only when the embedded bytes decode to a bitmap. A null
     * or empty path returns before touching any view.
     */
    private fun loadArtwork(path: String?) {
        if (path == null || path.isEmpty()) return
        val backdrop = findCachedView(R.id.rl_backdrop) as RelativeLayout?
        backdrop?.visibility = View.GONE

        val mmr = MediaMetadataRetriever()
        val data = try {
            mmr.setDataSource(path)
            mmr.embeddedPicture
        } finally {
            // Released in finally even when setDataSource throws; that exception then leaves this
            // method.
            mmr.release()
        }
        if (data != null) {
            val bitmap = BitmapFactory.decodeByteArray(data, 0, data.size)
            if (bitmap != null) {
                val backdropLayout = findCachedView(R.id.rl_backdrop) as RelativeLayout?
                backdropLayout?.visibility = View.VISIBLE

                val backdropView = findCachedView(R.id.iv_backdrop) as ImageView?
                backdropView?.setImageBitmap(bitmap)
            }
        }
    }

    /**
     * Each press adds or subtracts SEEK_OFFSET and restarts a one-second timer, so a burst of
     * presses becomes one seek. Example: three fast-forward presses give 30000 ms and show "+30s",
     * one rewind gives -10000 and shows "-10s", and forward then rewind gives 0 and shows "0s".
     * Does nothing without a player.
     */
    private fun seekBy(forward: Boolean) {
        try {
            val player = this.player ?: return
            mSeekHandler!!.removeCallbacksAndMessages(null)
            seekOffset = if (forward) seekOffset + SEEK_OFFSET else seekOffset - SEEK_OFFSET
            if (seekOffset > 0) {
                seekOverlayText?.text = "+" + (seekOffset / 1000) + "s"
            } else {
                seekOverlayText?.text = (seekOffset / 1000).toString() + "s"
            }
            seekOverlayLayout?.visibility = View.VISIBLE
            // Apply the accumulated offset once no further seek key arrives within a second
            mSeekHandler!!.postDelayed({
                // The position is read when the timer fires, so playback that went on during the
                // wait is included.
                player.seekTo(player.currentPosition + seekOffset)
                seekOffset = 0
                seekOverlayLayout?.visibility = View.GONE
            }, 1000)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun setTitle(title: String?) {
        if (titleView != null) {
            titleView!!.text = title
        }
    }

    /**
     * Advances to the next resize mode, wrapping after the last, then applies it, saves the index
     * and shows its label for three seconds. Example: index 4 (zoom) becomes (4 + 1) % 5 = 0
     * (fit). Returns the new mode.
     */
    private fun cycleAspectRatio(): Int {
        aspectRatioIndex = (aspectRatioIndex + 1) % RESIZE_MODES.size
        resizeMode = RESIZE_MODES[aspectRatioIndex]
        if (playerView != null) {
            val aspectRatioLayout = findViewById<LinearLayout>(R.id.ll_aspect_ratio)
            val aspectRatioText = findViewById<TextView>(R.id.app_aspect_ratio_text)

            playerView!!.setResizeMode(resizeMode)

            when (aspectRatioIndex) {
                0 -> {
                    aspectRatioText.text = getString(R.string.exo_fit)
                }
                1 -> {
                    aspectRatioText.text = getString(R.string.exo_fixed_width)
                }
                2 -> {
                    aspectRatioText.text = getString(R.string.exo_fixed_height)
                }
                3 -> {
                    aspectRatioText.text = getString(R.string.exo_fill)
                }
                4 -> {
                    aspectRatioText.text = getString(R.string.exo_zoom)
                }
            }
            PlayerPreferences.setResizeMode(aspectRatioIndex)
            aspectRatioLayout.visibility = View.VISIBLE

            // Clearing pending callbacks makes repeated taps restart the three-second hide timer
            // rather than hide the label early.
            mHandler?.removeCallbacksAndMessages(null)
            mHandler?.postDelayed({ aspectRatioLayout.visibility = View.GONE }, 3000)
        }
        return resizeMode
    }

    /**
     * Copies the window, the content position clamped to at least 0, and play-when-ready into the
     * start fields; does nothing without a player.
     */
    private fun savePlayerState() {
        player?.let { exoPlayer ->
            startWindow = exoPlayer.currentWindowIndex
            startPosition = Math.max(0L, exoPlayer.contentPosition)
            startAutoPlay = exoPlayer.playWhenReady
        }
    }

    /**
     * Keeps the selector's current parameters so that the next player and the instance bundle
     * receive them.
     */
    private fun saveTrackSelection() {
        trackSelector?.let {
            trackSelectorParameters = it.parameters

        }
    }

    /**
     * Delegates to the application instance's factory.
     */
    private fun createDataSourceFactory(): DataSource.Factory {
        return DemoApplication.getInstance(this).buildDataSourceFactory()
    }

    /**
     * Each key request property takes a name and a value at consecutive indices, and an odd
     * trailing entry is skipped. Example: 5 entries give i = 0 and 2, setting the pairs (0,1) and
     * (2,3).
     */
    @Throws(UnsupportedDrmException::class)
    private fun createDrmSessionManager(uuid: UUID, licenseUrl: String, keyRequestPropertiesArray: Array<String>?, multiSession: Boolean): DefaultDrmSessionManager<FrameworkMediaCrypto> {
        val drmCallback = HttpMediaDrmCallback(licenseUrl, DemoApplication.getInstance(context).buildHttpDataSourceFactory())
        if (keyRequestPropertiesArray != null) {
            for (i in 0 until keyRequestPropertiesArray.size - 1 step 2) {
                drmCallback.setKeyRequestProperty(keyRequestPropertiesArray[i], keyRequestPropertiesArray[i + 1])
            }
        }

        // Any previous DRM instance is released before the new one replaces mediaDrm.
        releaseDrmSession()
        mediaDrm = FrameworkMediaDrm.newInstance(uuid)
        return DefaultDrmSessionManager(uuid, mediaDrm!!, drmCallback, null, multiSession)
    }

    /**
     * Picks the source by inferred content type. DASH, SmoothStreaming and HLS use parsers
     * filtered to downloaded stream keys, TYPE_OTHER goes through the extractor source, and any
     * other type throws.
     */
    private fun buildMediaSource(uri: Uri?, overrideExtension: String): MediaSource {
        val type = Util.inferContentType(uri, overrideExtension)

        return when (type) {
            C.TYPE_DASH -> DashMediaSource.Factory(dataSourceFactory)
                    .setManifestParser(FilteringManifestParser(
                            DashManifestParser(),
                            getOfflineStreamKeys(uri)))
                    .createMediaSource(uri)


            C.TYPE_SS -> SsMediaSource.Factory(dataSourceFactory)
                    .setManifestParser(FilteringManifestParser(
                            SsManifestParser(),
                            getOfflineStreamKeys(uri)))
                    .createMediaSource(uri)


            C.TYPE_HLS -> HlsMediaSource.Factory(dataSourceFactory)
                    .setPlaylistParserFactory(DefaultHlsPlaylistParserFactory(getOfflineStreamKeys(uri)))
                    .createMediaSource(uri)

            C.TYPE_OTHER -> ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(uri)
            else -> throw IllegalStateException("Unsupported type: $type")
        }
    }

    /**
     * Fresh start: autoplay on and no start window or position, so preparePlayer does not seek.
     */
    private fun resetResumeState() {
        startAutoPlay = true
        startWindow = C.INDEX_UNSET
        startPosition = C.TIME_UNSET
    }

    /**
     * Returns the first index whose id equals mediaId ignoring case, or 0 if none does; mediaList
     * must be non-null.
     */
    private fun indexOfMedia(mediaId: String?): Int {
        var mediaIndex = 0
        for (i in mediaList!!.indices) {
            if (mediaList!![i].getId().equals(mediaId, ignoreCase = true)) {
                mediaIndex = i
                break
            }
        }
        return mediaIndex
    }

    /**
     * Stream keys that the application's download tracker holds for this URI, used to filter the
     * DASH, SmoothStreaming and HLS manifests.
     */
    private fun getOfflineStreamKeys(uri: Uri?): List<StreamKey> {
        return DemoApplication.getInstance(context).getDownloadTracker().getOfflineStreamKeys(uri)
    }

    /**
     * Attached to each player that preparePlayer creates; it drives the progress bar, the one-time
     * resume seek, the unsupported-track warnings and auto-advance.
     */
    private inner class PlayerEventListener : Player.EventListener {

        override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
            // A reference comparison, so the warnings run once per new track group array.
            if (trackGroups !== lastTrackGroups) {
                val mappedTrackInfo = trackSelector?.currentMappedTrackInfo
                if (mappedTrackInfo != null) {
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO)
                            == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.show(getString(R.string.error_unsupported_video))
                    }
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO)
                            == MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        ToastUtils.show(getString(R.string.error_unsupported_audio))
                    }
                }

                lastTrackGroups = trackGroups
            }
        }

        override fun onPositionDiscontinuity(reason: Int) {
            if (player != null && player?.playbackError != null) {
                savePlayerState()
            }

        }

        override fun onPlayerError(e: ExoPlaybackException) {
            if (isFinishing || isDestroyed) {
                onPlaybackFailed(true)
                releasePlayer()
            }
        }

        override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> {
                    progressBar?.visibility = View.VISIBLE
                }
                // Each transition to ready hides the spinner; the seek runs only while pendingSeek
                // is set.
                Player.STATE_READY -> {
                    onPlaybackReady(0)
                    progressBar?.visibility = View.GONE
                    try {
                        // pendingSeek is cleared before seeking because the seek leads back
                        // through buffering to ready, and the next ready state must not seek
                        // again.
                        if (player != null && pendingSeek) {
                            pendingSeek = false
                            player?.seekTo(playbackPosition)
                        }
                    } catch (e: java.lang.Exception) {
                        e.printStackTrace()
                    }
                }
                Player.STATE_ENDED -> {
                    // A finished video needs no resume entry anymore
                    if (mType == "type_video") {
                        // Removes the resume entry of a finished video; resumeSaved keeps
                        // releasePlayer from writing one again.
                        if (mPlaybackHistory!!.isDataExist(mediaId)) {
                            mPlaybackHistory!!.delete(mediaId)
                        }
                        resumeSaved = true
                    }
                    // Clicking next runs onClick, which releases this player and starts the
                    // following item, wrapping to the first after the last.
                    getNextButton()?.performClick()
                }
            }
        }
    }

    companion object {
        /**
         * Order matters: aspectRatioIndex and the labels in cycleAspectRatio map 0 to fit through
         * 4 to zoom.
         */
        private val RESIZE_MODES = intArrayOf(AspectRatioFrameLayout.RESIZE_MODE_FIT,
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_WIDTH,
                AspectRatioFrameLayout.RESIZE_MODE_FIXED_HEIGHT,
                AspectRatioFrameLayout.RESIZE_MODE_FILL,
                AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
        private val KEY_TRACK_SELECTOR_PARAMETERS = "track_selector_parameters"
        private val KEY_WINDOW = "window"
        private val KEY_POSITION = "position"
        private val KEY_AUTO_PLAY = "auto_play"
        /**
         * In milliseconds; 10000 shows as 10s in the seek overlay.
         */
        private val SEEK_OFFSET = 10000

        // A singleton CookieManager
        private var cookieManager: CookieManager? = CookieManager()

        /**
         * Only cookies set by the server the request went to are accepted.
         */
        init {
            cookieManager?.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
        }
    }

    /**
     * Looks a view up once and caches it by id; a null result is not kept, so a missing view is
     * looked up again on each call.
     */
    fun findCachedView(id: Int): View? {

        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }


    /**
     * Exposes the next button so the player listener can trigger auto-advance by clicking it.
     */
    fun getNextButton(): ImageButton? {
        return nextButton
    }


}
