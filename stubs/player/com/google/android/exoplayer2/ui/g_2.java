// Stand-in for the bundled player library: short name of PlayerControlView; c = its
// VisibilityListener (w = onVisibilityChange).
package com.google.android.exoplayer2.ui;

public class g_2 extends PlayerControlView {
    public interface c extends VisibilityListener {
        void w(int visibility);

        @Override
        default void onVisibilityChange(int visibility) {
            w(visibility);
        }
    }
}
