// Stand-in for the bundled player library: short name of ExoPlaybackException (e = type).
package com.google.android.exoplayer2;

import java.io.IOException;

public class j_2 extends ExoPlaybackException {
    public final int e;

    j_2(int type, Throwable cause) {
        super(type, cause);
        e = type;
    }

    public IOException d() {
        return getSourceException();
    }
}
