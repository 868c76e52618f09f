// Stand-in for the bundled player library: keeps the type of the media being played.
package com.google.android.exoplayer2.ui.q;

public class a {
    private static final a INSTANCE = new a();

    private String mediaType;

    public static a a() {
        return INSTANCE;
    }

    public void c(String mediaType) {
        this.mediaType = mediaType;
    }
}
