// Stand-in for the bundled player library: short name of MediaSource.
package com.google.android.exoplayer2.source;

public interface v extends MediaSource {}
