// Stand-in for the bundled player library: short name of FrameworkMediaDrm (v = newInstance,
// w = release).
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public class s extends FrameworkMediaDrm {
    public static s v(UUID uuid) throws w {
        return new s();
    }

    public void w() {
        release();
    }
}
