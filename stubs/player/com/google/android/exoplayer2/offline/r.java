// Stand-in for the bundled player library: short name of StreamKey.
package com.google.android.exoplayer2.offline;

public class r extends StreamKey {}
