// Stand-in for the bundled player library.
package com.google.android.exoplayer2;

import android.content.Context;

import com.google.android.exoplayer2.drm.DefaultDrmSessionManager;
import com.google.android.exoplayer2.drm.FrameworkMediaCrypto;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public class ExoPlayerFactory {
    public static SimpleExoPlayer newSimpleInstance(Context context, DefaultRenderersFactory renderersFactory,
            MappingTrackSelector trackSelector, DefaultDrmSessionManager<? extends FrameworkMediaCrypto> drmSessionManager) {
        // Ignores the renderers factory and DRM manager, which ExoPlayer uses.
        return new SimpleExoPlayer(context, trackSelector);
    }
}
