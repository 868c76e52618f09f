// Stand-in for the bundled player library: short name of EventLogger.
package com.google.android.exoplayer2.q0;

import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.util.EventLogger;

public class n extends EventLogger {
    public n(MappingTrackSelector trackSelector) {
        super(trackSelector);
    }
}
