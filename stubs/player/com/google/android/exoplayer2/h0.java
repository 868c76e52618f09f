// Stand-in for the bundled player library: short name of SimpleExoPlayer.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.v;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public class h0 extends SimpleExoPlayer {
    h0(Context context, MappingTrackSelector trackSelector) {
        super(context, trackSelector);
    }

    public void n(z.a listener) {
        addListener(listener);
    }

    public void u(boolean playWhenReady) {
        setPlayWhenReady(playWhenReady);
    }

    public void h0(AnalyticsListener listener) {
        addAnalyticsListener(listener);
    }

    public void f(int windowIndex, long positionMs) {
        seekTo(windowIndex, positionMs);
    }

    public void l0(v mediaSource, boolean resetPosition, boolean resetState) {
        prepare(mediaSource, resetPosition, resetState);
    }

    public boolean h() {
        return getPlayWhenReady();
    }

    public int s() {
        return getCurrentWindowIndex();
    }

    public long w() {
        return getContentPosition();
    }

    public j_2 k() {
        return (j_2) getPlaybackError();
    }

    public void m0() {
        release();
    }
}
