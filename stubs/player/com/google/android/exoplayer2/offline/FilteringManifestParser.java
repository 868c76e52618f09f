// Stand-in for the bundled player library.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.List;

public class FilteringManifestParser implements ParsingLoadable.Parser {
    private final ParsingLoadable.Parser parser;
    private final List<? extends StreamKey> streamKeys;

    /**
     * Stores keys only; the library filters each parsed manifest.
     */
    public FilteringManifestParser(ParsingLoadable.Parser parser, List<? extends StreamKey> streamKeys) {
        this.parser = parser;
        this.streamKeys = streamKeys;
    }
}
