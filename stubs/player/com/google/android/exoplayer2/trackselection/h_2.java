// Stand-in for the bundled player library: short name of TrackSelectionArray.
package com.google.android.exoplayer2.trackselection;

public class h_2 extends TrackSelectionArray {}
