// Stand-in for the bundled player library: short name of DashMediaSource; d_2 = its Factory
// (b = setManifestParser, a = createMediaSource).
package com.google.android.exoplayer2.source.f0;

import android.net.Uri;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.v;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

public class f_2 extends DashMediaSource implements v {
    f_2(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static class d_2 extends DashMediaSource.Factory {
        public d_2(DataSource.Factory dataSourceFactory) {
            super(dataSourceFactory);
        }

        public d_2 b(ParsingLoadable.Parser manifestParser) {
            setManifestParser(manifestParser);
            return this;
        }

        public v a(Uri uri) {
            return new f_2(uri, dataSourceFactory);
        }
    }
}
