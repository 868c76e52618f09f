// Stand-in for the bundled player library.
package com.google.android.exoplayer2;

public interface PlaybackPreparer {
    void preparePlayback();
}
