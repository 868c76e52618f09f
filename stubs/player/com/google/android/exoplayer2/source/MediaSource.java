// Stand-in for the bundled player library.
package com.google.android.exoplayer2.source;

public interface MediaSource {}
