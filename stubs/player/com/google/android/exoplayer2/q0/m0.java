// Stand-in for the bundled player library: short name of Util (a = SDK_INT, P = inferContentType,
// j = checkCleartextTraffic, X = maybeRequestReadExternalStoragePermission, C = getDrmUuid).
package com.google.android.exoplayer2.q0;

import android.app.Activity;
import android.net.Uri;

import com.google.android.exoplayer2.util.Util;

import java.util.UUID;

public class m0 extends Util {
    public static final int a = SDK_INT;

    public static int P(Uri uri, String overrideExtension) {
        return inferContentType(uri, overrideExtension);
    }

    public static boolean j(Uri... uris) {
        return checkCleartextTraffic(uris);
    }

    public static boolean X(Activity activity, Uri... uris) {
        return maybeRequestReadExternalStoragePermission(activity, uris);
    }

    public static UUID C(String drmScheme) {
        return getDrmUuid(drmScheme);
    }
}
