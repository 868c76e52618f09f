// Stand-in for the bundled player library: short name of DefaultHlsPlaylistParserFactory.
package com.google.android.exoplayer2.source.g0.s;

import com.google.android.exoplayer2.offline.StreamKey;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;

import java.util.List;

public class b extends DefaultHlsPlaylistParserFactory {
    public b(List<? extends StreamKey> streamKeys) {
        super(streamKeys);
    }
}
