// Stand-in for the bundled player library: short name of UnsupportedDrmException (e = reason).
package com.google.android.exoplayer2.drm;

public class w extends UnsupportedDrmException {
    public final int e;

    public w(int reason) {
        super(reason);
        e = reason;
    }
}
