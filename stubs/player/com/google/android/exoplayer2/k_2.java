// Stand-in for the bundled player library: short name of ExoPlayerFactory.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public class k_2 extends ExoPlayerFactory {
    /**
     * Drops renderersFactory and drmSessionManager; the library's factory uses both.
     */
    public static h0 f(Context context, DefaultRenderersFactory renderersFactory,
            MappingTrackSelector trackSelector, DefaultDrmSessionManager<? extends FrameworkMediaCrypto> drmSessionManager) {
        return new h0(context, trackSelector);
    }
}
