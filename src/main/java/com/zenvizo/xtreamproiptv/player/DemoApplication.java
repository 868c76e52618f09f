/*
 * Serves as the process's Application and stores itself in a static field during onCreate. Code
 * anywhere can then get a Context from getAppContext(), which returns null until onCreate has run.
 * The class also builds the player's data source factories, wrapping an HTTP factory in a default
 * factory. It holds one DownloadTracker for the life of the process.
 */
package com.zenvizo.xtreamproiptv.player;

import android.app.Application;
import android.content.Context;

import com.google.android.exoplayer2.p0.m_2;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

/**
 * The app's Application. It also hands the application context to the app's static helpers
 * (toasts and stored preferences).
 */
public class DemoApplication extends Application {
    private static DemoApplication instance;
    private final DownloadTracker downloadTracker = new DownloadTracker();

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static DemoApplication getInstance(Context context) {
        // Works from the given context rather than the static field, so it does not depend on
        // onCreate having run.
        return (DemoApplication) context.getApplicationContext();
    }

    public static Context getAppContext() {
        return instance;
    }

    /** Opens file, content and http(s) URIs. */
    public m_2.a buildDataSourceFactory() {
        DataSource.Factory factory = new DefaultDataSourceFactory(this, buildHttpDataSourceFactory());
        // The method reference turns the factory's createDataSource into the returned type.
        return factory::createDataSource;
    }

    public DataSource.Factory buildHttpDataSourceFactory() {
        // The package name is used as the HTTP user agent.
        return new DefaultHttpDataSourceFactory(getPackageName());
    }

    public DownloadTracker getDownloadTracker() {
        return downloadTracker;
    }
}
