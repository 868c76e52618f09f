// Stand-in for the bundled player library: short name of HlsMediaSource; b = its Factory
// (b = setPlaylistParserFactory, a = createMediaSource).
package com.google.android.exoplayer2.source.g0;

import android.net.Uri;

import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.hls.playlist.DefaultHlsPlaylistParserFactory;
import com.google.android.exoplayer2.source.v;
import com.google.android.exoplayer2.upstream.DataSource;

public class l_2 extends HlsMediaSource implements v {
    l_2(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static class b extends HlsMediaSource.Factory {
        public b(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        public b b(DefaultHlsPlaylistParserFactory playlistParserFactory) {
            setPlaylistParserFactory(playlistParserFactory);
            return this;
        }

        public v a(Uri uri) {
            return new l_2(uri, dataSourceFactory);
        }
    }
}
