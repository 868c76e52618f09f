// Stand-in for the bundled player library: short name of DashManifestParser.
package com.google.android.exoplayer2.source.f0.m;

import com.google.android.exoplayer2.source.dash.manifest.DashManifestParser;

public class c extends DashManifestParser {}
