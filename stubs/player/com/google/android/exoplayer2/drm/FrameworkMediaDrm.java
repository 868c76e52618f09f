// Stand-in for the bundled player library: DRM is a device the stand-in does not drive.
package com.google.android.exoplayer2.drm;

import java.util.UUID;

public class FrameworkMediaDrm {
    FrameworkMediaDrm() {}

    /**
     * This never throws here; the library throws UnsupportedDrmException when the device lacks the
     * scheme.
     */
    public static FrameworkMediaDrm newInstance(UUID uuid) throws UnsupportedDrmException {
        return new FrameworkMediaDrm();
    }

    public void release() {}
}
