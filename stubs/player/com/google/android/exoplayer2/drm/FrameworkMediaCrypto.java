// Stand-in for the bundled player library.
package com.google.android.exoplayer2.drm;

public class FrameworkMediaCrypto {}
