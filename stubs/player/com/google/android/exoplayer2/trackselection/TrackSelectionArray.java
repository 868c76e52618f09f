// Stand-in for the bundled player library: the selected tracks (none here).
package com.google.android.exoplayer2.trackselection;

public class TrackSelectionArray {}
