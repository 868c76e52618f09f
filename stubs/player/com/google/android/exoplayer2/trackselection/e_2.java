// Stand-in for the bundled player library: short name of RandomTrackSelection; a = its Factory.
package com.google.android.exoplayer2.trackselection;

public class e_2 extends RandomTrackSelection {
    public static class a extends RandomTrackSelection.Factory implements g_2.a {}
}
