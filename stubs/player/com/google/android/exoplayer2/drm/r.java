// Stand-in for the bundled player library: short name of FrameworkMediaCrypto.
package com.google.android.exoplayer2.drm;

public class r extends FrameworkMediaCrypto {}
