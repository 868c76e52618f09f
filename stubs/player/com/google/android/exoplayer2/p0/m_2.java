// Stand-in for the bundled player library: short name of DataSource; a = its Factory.
package com.google.android.exoplayer2.p0;

import com.google.android.exoplayer2.upstream.DataSource;

public interface m_2 extends DataSource {
    interface a extends DataSource.Factory {}
}
