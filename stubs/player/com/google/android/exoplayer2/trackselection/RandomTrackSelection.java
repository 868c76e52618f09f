// Stand-in for the bundled player library.
package com.google.android.exoplayer2.trackselection;

public class RandomTrackSelection implements TrackSelection {
    public static class Factory implements TrackSelection.Factory {}
}
