// Stand-in for the bundled player library: short name of SsMediaSource; b = its Factory
// (b = setManifestParser, a = createMediaSource).
package com.google.android.exoplayer2.source.h0;

import android.net.Uri;

import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.v;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

public class e_2 extends SsMediaSource implements v {
    e_2(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static class b extends SsMediaSource.Factory {
        public b(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        public b b(ParsingLoadable.Parser manifestParser) {
            setManifestParser(manifestParser);
            return this;
        }

        public v a(Uri uri) {
            return new e_2(uri, dataSourceFactory);
        }
    }
}
