// Stand-in for the bundled player library: short name of Player; a = EventListener
// (x = onPlayerStateChanged, e = onPositionDiscontinuity, i = onPlayerError, I = onTracksChanged).
package com.google.android.exoplayer2;

import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.trackselection.h_2;

public interface z extends Player {
    /**
     * Each callback forwards to a short-named method, whereas the library's listener defaults do
     * nothing.
     */
    interface a extends Player.EventListener {
        default void x(boolean playWhenReady, int playbackState) {}

        default void e(int reason) {}

        default void i(j_2 error) {}

        default void I(TrackGroupArray trackGroups, h_2 trackSelections) {}

        @Override
        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            x(playWhenReady, playbackState);
        }

        @Override
        default void onPositionDiscontinuity(int reason) {
            e(reason);
        }

        @Override
        default void onPlayerError(ExoPlaybackException error) {
            i((j_2) error);
        }

        @Override
        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
            I(trackGroups, (h_2) trackSelections);
        }
    }
}
