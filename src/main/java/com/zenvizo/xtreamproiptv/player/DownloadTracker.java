package com.zenvizo.xtreamproiptv.player;

import android.net.Uri;

import com.google.android.exoplayer2.offline.r;

import java.util.Collections;
import java.util.List;

/** The player's offline downloads; this app keeps none. */
public class DownloadTracker {
    public List<r> getOfflineStreamKeys(Uri uri) {
        // Always empty: no uri ever has offline stream keys.
        return Collections.emptyList();
    }
}
