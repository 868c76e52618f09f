// Stand-in for the bundled player library.
package com.google.android.exoplayer2.source.hls.playlist;

import com.google.android.exoplayer2.offline.StreamKey;

import java.util.List;

/**
 * Creates no parsers; the library's factory does.
 */
public class DefaultHlsPlaylistParserFactory {
    private final List<? extends StreamKey> streamKeys;

    public DefaultHlsPlaylistParserFactory(List<? extends StreamKey> streamKeys) {
        this.streamKeys = streamKeys;
    }
}
