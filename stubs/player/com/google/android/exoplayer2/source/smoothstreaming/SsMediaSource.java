// Stand-in for the bundled player library; the manifest is not parsed.
package com.google.android.exoplayer2.source.smoothstreaming;

import android.net.Uri;

import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.ParsingLoadable;

public class SsMediaSource extends BaseMediaSource {
    protected SsMediaSource(Uri uri, DataSource.Factory dataSourceFactory) {
        super(uri, dataSourceFactory);
    }

    public static class Factory {
        protected final DataSource.Factory dataSourceFactory;
        private ParsingLoadable.Parser manifestParser;

        public Factory(DataSource.Factory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public Factory setManifestParser(ParsingLoadable.Parser manifestParser) {
            this.manifestParser = manifestParser;
            return this;
        }

        /**
         * The parser set here is never handed to the source; the library's factory passes it on
         * for parsing.
         */
        public SsMediaSource createMediaSource(Uri uri) {
            return new SsMediaSource(uri, dataSourceFactory);
        }
    }
}
