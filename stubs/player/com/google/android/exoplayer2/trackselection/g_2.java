// Stand-in for the bundled player library: short name of TrackSelection; a = its Factory.
package com.google.android.exoplayer2.trackselection;

public interface g_2 extends TrackSelection {
    interface a extends TrackSelection.Factory {}
}
