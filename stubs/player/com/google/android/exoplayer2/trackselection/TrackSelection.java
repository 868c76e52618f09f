// Stand-in for the bundled player library.
package com.google.android.exoplayer2.trackselection;

public interface TrackSelection {
    interface Factory {}
}
