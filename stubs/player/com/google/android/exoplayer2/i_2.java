// Stand-in for the bundled player library: short name of DefaultRenderersFactory.
package com.google.android.exoplayer2;

import android.content.Context;

public class i_2 extends DefaultRenderersFactory {
    public i_2(Context context, int extensionRendererMode) {
        super(context, extensionRendererMode);
    }
}
