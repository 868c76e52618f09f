// Stand-in for the bundled player library: a group of tracks (formats are not modelled).
package com.google.android.exoplayer2.source;

public final class TrackGroup {
    public final int length;

    public TrackGroup(int length) {
        this.length = length;
    }
}
