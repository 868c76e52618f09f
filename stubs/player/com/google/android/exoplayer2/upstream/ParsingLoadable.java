// Stand-in for the bundled player library.
package com.google.android.exoplayer2.upstream;

public final class ParsingLoadable {
    public interface Parser {}

    /**
     * Unlike ExoPlayer's ParsingLoadable, this stub cannot be constructed and has no load().
     */
    private ParsingLoadable() {}
}
