// Stand-in for the bundled player library: opens the source's URI on a background thread and
// runs a clock; nothing is decoded or rendered.
package com.google.android.exoplayer2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.h_2;
import com.google.android.exoplayer2.upstream.DataSource;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final Context context;
    private final MappingTrackSelector trackSelector;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<EventListener> listeners = new CopyOnWriteArrayList<>();
    private int state = STATE_IDLE;
    private boolean playWhenReady;
    private long position; // at positionTime (elapsed realtime)
    private long positionTime;
    private long durationMs = C.TIME_UNSET;
    private ExoPlaybackException playbackError;
    private int generation; // a newer prepare or a release drops older results
    private final Runnable end = () -> update(STATE_ENDED, playWhenReady, durationMs);

    SimpleExoPlayer(Context context, MappingTrackSelector trackSelector) {
        this.context = context.getApplicationContext();
        this.trackSelector = trackSelector;
    }

    @Override
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void addAnalyticsListener(AnalyticsListener listener) {
        listeners.add(listener);
    }

    /**
     * resetState is ignored here; in ExoPlayer, true also resets the timeline, tracks and track
     * selections.
     */
    public void prepare(MediaSource mediaSource, boolean resetPosition, boolean resetState) {
        BaseMediaSource source = (BaseMediaSource) mediaSource;
        int id = ++generation;
        playbackError = null;
        durationMs = C.TIME_UNSET;
        update(STATE_BUFFERING, playWhenReady, resetPosition ? 0 : getCurrentPosition());
        new Thread(() -> {
            IOException error = null;
            long duration = C.TIME_UNSET;
            try {
                DataSource dataSource = source.dataSourceFactory.createDataSource();
                dataSource.open(source.uri);
                dataSource.close();
                duration = readDurationMs(source.uri);
            } catch (IOException e) {
                error = e;
            }
            IOException e = error;
            long d = duration;
            handler.post(() -> {
                if (id == generation) onPrepared(e, d);
            });
        }).start();
    }

    private void onPrepared(IOException error, long duration) {
        if (error != null) {
            playbackError = new j_2(ExoPlaybackException.TYPE_SOURCE, error);
            update(STATE_IDLE, playWhenReady, getCurrentPosition());
            for (EventListener listener : listeners) listener.onPlayerError(playbackError);
            return;
        }
        durationMs = duration;
        trackSelector.selectTracks();
        // Tracks are always reported as an empty array of groups, where ExoPlayer reports the
        // groups found in the media.
        TrackGroupArray trackGroups = new TrackGroupArray();
        for (EventListener listener : listeners) listener.onTracksChanged(trackGroups, new h_2());
        update(STATE_READY, playWhenReady, position);
    }

    private long readDurationMs(Uri uri) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            String scheme = uri.getScheme();
            if (scheme == null || "file".equals(scheme)) {
                retriever.setDataSource(uri.getPath());
            } else if ("content".equals(scheme)) {
                retriever.setDataSource(context, uri);
            } else {
                retriever.setDataSource(uri.toString(), new HashMap<>());
            }
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? C.TIME_UNSET : Long.parseLong(duration);
        } catch (RuntimeException e) {
            return C.TIME_UNSET;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    // Sets state and playWhenReady from positionMs on; while playing, ENDED comes at the duration.
    private void update(int newState, boolean newPlayWhenReady, long positionMs) {
        boolean changed = newState != state || newPlayWhenReady != playWhenReady;
        state = newState;
        playWhenReady = newPlayWhenReady;
        position = positionMs;
        positionTime = SystemClock.elapsedRealtime();
        handler.removeCallbacks(end);
        if (state == STATE_READY && playWhenReady && durationMs != C.TIME_UNSET) {
            handler.postDelayed(end, Math.max(0, durationMs - positionMs));
        }
        if (changed) {
            for (EventListener listener : listeners) listener.onPlayerStateChanged(playWhenReady, state);
        }
    }

    @Override
    public int getPlaybackState() {
        return state;
    }

    @Override
    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        update(state, playWhenReady, getCurrentPosition());
    }

    public void seekTo(long positionMs) {
        seekTo(0, positionMs);
    }

    // One window: its index is always 0. A seek after the end plays again, reported later like
    // every state the player reaches itself.
    public void seekTo(int windowIndex, long positionMs) {
        // windowIndex is ignored here, where ExoPlayer throws IllegalSeekPositionException for an
        // index outside a non-empty timeline.
        update(state, playWhenReady, positionMs == C.TIME_UNSET ? 0 : Math.max(0, positionMs));
        if (state == STATE_ENDED) {
            int id = generation;
            handler.post(() -> {
                if (id == generation && state == STATE_ENDED) update(STATE_READY, playWhenReady, position);
            });
        }
        for (EventListener listener : listeners) listener.onPositionDiscontinuity(DISCONTINUITY_REASON_SEEK);
    }

    public int getCurrentWindowIndex() {
        return 0;
    }

    public long getCurrentPosition() {
        long positionMs = state == STATE_READY && playWhenReady
                ? position + SystemClock.elapsedRealtime() - positionTime : position;
        return durationMs == C.TIME_UNSET ? positionMs : Math.min(positionMs, durationMs);
    }

    public long getContentPosition() {
        return getCurrentPosition();
    }

    public ExoPlaybackException getPlaybackError() {
        return playbackError;
    }

    public void release() {
        generation++;
        listeners.clear();
        handler.removeCallbacks(end);
        position = getCurrentPosition();
        state = STATE_IDLE;
    }
}
