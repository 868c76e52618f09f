// Stand-in for the bundled player library: short name of HttpMediaDrmCallback
// (e = setKeyRequestProperty).
package com.google.android.exoplayer2.drm;

import com.google.android.exoplayer2.upstream.DataSource;

public class t extends HttpMediaDrmCallback {
    public t(String defaultLicenseUrl, DataSource.Factory dataSourceFactory) {
        super(defaultLicenseUrl, dataSourceFactory);
    }

    public void e(String name, String value) {
        setKeyRequestProperty(name, value);
    }
}
