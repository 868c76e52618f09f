// Stand-in for the bundled player library: the renderers are fixed (MappingTrackSelector).
package com.google.android.exoplayer2;

import android.content.Context;

public class DefaultRenderersFactory {
    public static final int EXTENSION_RENDERER_MODE_PREFER = 2;

    /**
     * Both arguments are ignored; the library's factory uses them to build renderers.
     */
    public DefaultRenderersFactory(Context context, int extensionRendererMode) {}
}
