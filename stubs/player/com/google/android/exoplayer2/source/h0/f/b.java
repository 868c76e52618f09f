// Stand-in for the bundled player library: short name of SsManifestParser.
package com.google.android.exoplayer2.source.h0.f;

import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;

public class b extends SsManifestParser {}
