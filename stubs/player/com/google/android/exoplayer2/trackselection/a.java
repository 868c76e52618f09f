// Stand-in for the bundled player library: short name of AdaptiveTrackSelection; a_2 = its Factory.
package com.google.android.exoplayer2.trackselection;

public class a extends AdaptiveTrackSelection {
    public static class a_2 extends AdaptiveTrackSelection.Factory implements g_2.a {}
}
