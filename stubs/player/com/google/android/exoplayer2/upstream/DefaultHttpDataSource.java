// Stand-in for the bundled player library: opens an http(s) URI; a response outside 2xx is an
// IOException.
package com.google.android.exoplayer2.upstream;

import android.net.Uri;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class DefaultHttpDataSource implements DataSource {
    private final String userAgent;
    private HttpURLConnection connection;

    public DefaultHttpDataSource(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public void open(Uri uri) throws IOException {
        connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        connection.setConnectTimeout(8000);
        connection.setReadTimeout(8000);
        connection.setRequestProperty("User-Agent", userAgent);
        int responseCode = connection.getResponseCode();
        if (responseCode < 200 || responseCode > 299) {
            close();
            // A plain IOException, not the library's InvalidResponseCodeException, so callers
            // cannot read the code from a field.
            throw new IOException("Response code: " + responseCode);
        }
    }

    @Override
    public void close() {
        if (connection != null) connection.disconnect();
        connection = null;
    }
}
