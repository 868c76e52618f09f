// Stand-in for the bundled player library: short name of FilteringManifestParser.
package com.google.android.exoplayer2.offline;

import com.google.android.exoplayer2.upstream.ParsingLoadable;

import java.util.List;

public class m_2 extends FilteringManifestParser {
    public m_2(ParsingLoadable.Parser parser, List<? extends StreamKey> streamKeys) {
        super(parser, streamKeys);
    }
}
