// Stand-in for the bundled player library: short name of ExtractorMediaSource; b = its Factory
// (a = createMediaSource).
package com.google.android.exoplayer2.source;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;

public class t extends ExtractorMediaSource implements v {
    t(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static class b extends ExtractorMediaSource.Factory {
        public b(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        public v a(Uri uri) {
            return new t(uri, dataSourceFactory);
        }
    }
}
