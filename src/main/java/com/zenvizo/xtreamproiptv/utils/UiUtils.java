/*
 * Static helpers for screen checks and display text. They report whether the device runs in
 * television UI mode or has a phone-sized screen, render HTML to a Spanned, and format the saved
 * account's expiry as a day.
 */
package com.zenvizo.xtreamproiptv.utils;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.text.Spanned;
import android.text.TextUtils;

import androidx.core.text.HtmlCompat;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.account.data.UserSession;

public final class UiUtils {
    private UiUtils() {}

    public static boolean isAndroidTV(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // A missing UI mode service counts as not television rather than failing.
        return uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /** Phone-sized screens: under 600dp on the shortest side. */
    public static boolean isMobile(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp < 600;
    }

    public static Spanned fromHtml(String html) {
        return HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY);
    }

    /** The saved account's expiry (Unix seconds, as the provider gives it) as a date, or null. */
    public static String getExpireDate(Context context) {
        String expiry = UserSession.Companion.getExpiryDate();
        // isDigitsOnly rejects signs and decimal points, so such values give null instead of
        // reaching parseLong.
        if (TextUtils.isEmpty(expiry) || !TextUtils.isDigitsOnly(expiry)) {
            return null;
        }
        // Seconds become milliseconds for Date, and the formatter uses the default time zone, so
        // the day shown can differ by zone. A digit run too long for a long makes parseLong throw.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(Long.parseLong(expiry) * 1000L));
    }
}
