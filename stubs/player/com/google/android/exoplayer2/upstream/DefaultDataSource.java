// Stand-in for the bundled player library: opens file and content URIs itself and hands other
// URIs to its base (HTTP) data source.
package com.google.android.exoplayer2.upstream;

import android.content.Context;
import android.net.Uri;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class DefaultDataSource implements DataSource {
    private final Context context;
    private final DataSource baseDataSource;
    private Closeable opened;

    public DefaultDataSource(Context context, DataSource baseDataSource) {
        this.context = context;
        this.baseDataSource = baseDataSource;
    }

    @Override
    public void open(Uri uri) throws IOException {
        String scheme = uri.getScheme();
        if (scheme == null || "file".equals(scheme)) {
            opened = new FileInputStream(uri.getPath());
        } else if ("content".equals(scheme)) {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in == null) throw new FileNotFoundException(uri.toString());
            opened = in;
        } else {
            // Asset, raw resource and data URIs also go to the base source, unlike the library.
            baseDataSource.open(uri);
            opened = baseDataSource::close;
        }
    }

    @Override
    public void close() throws IOException {
        if (opened != null) opened.close();
        opened = null;
    }
}
