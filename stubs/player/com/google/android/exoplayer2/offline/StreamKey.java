// Stand-in for the bundled player library.
package com.google.android.exoplayer2.offline;

public class StreamKey {}
