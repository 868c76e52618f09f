// Stand-in for the bundled player library: short name of DefaultDrmSessionManager.
package com.google.android.exoplayer2.drm;

import java.util.HashMap;
import java.util.UUID;

public class l_2<T> extends DefaultDrmSessionManager<T> {
    public l_2(UUID uuid, FrameworkMediaDrm mediaDrm, HttpMediaDrmCallback callback,
            HashMap<String, String> optionalKeyRequestParameters, boolean multiSession) {
        super(uuid, mediaDrm, callback, optionalKeyRequestParameters, multiSession);
    }
}
