// Stand-in for the bundled player library: short name of PlaybackPreparer (n = preparePlayback).
package com.google.android.exoplayer2;

public interface x extends PlaybackPreparer {
    void n();

    @Override
    default void preparePlayback() {
        n();
    }
}
