/*
 * Runs the profile menu's refresh and logout. refreshData shows a progress dialog and builds the
 * request from the saved session. It downloads and parses on a shared background thread, writes
 * the rows to StreamDatabase, then dismisses the dialog and reports back on the main thread. The
 * repo type saved at sign-in picks the source: one M3U playlist filtered by kind, or one player
 * API call per kind. logout asks for confirmation, then clears the session, the preferences and
 * the stored streams.
 */
package com.zenvizo.xtreamproiptv.utils

import android.app.Activity
import android.app.AlertDialog
import android.app.ProgressDialog
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import app.account.data.AppPreferences
import app.account.data.StreamDatabase
import app.account.data.UserSession
import com.media.flix.R
import org.json.JSONArray
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/** The profile menu's refresh and logout dialogs. */
object DialogUtils {
    /**
     * A single thread runs the refreshes one after another, so two refreshes never write the
     * streams table at the same time.
     */
    private val executor = Executors.newSingleThreadExecutor()
    /**
     * Captures the text between the quotes that follow group-title=.
     */
    private val groupTitle = Regex("group-title=\"([^\"]*)\"")

    /**
     * Reloads the saved account's content of [scope] ("all" = live, movies and series) into StreamDatabase
     * behind a progress dialog, then calls [onComplete] on the main thread. On a failure the stored content
     * stays as it was and a message shows.
     */
    @JvmStatic
    fun refreshData(context: Context, scope: String, onComplete: () -> Unit) {
        // The dialog is indeterminate and cannot be cancelled, so the user waits until the worker
        // posts back.
        @Suppress("DEPRECATION")
        val progress = ProgressDialog.show(context, null, context.getString(R.string.refreshing_data), true, false)
        // The worker is given the application context rather than the screen's context.
        val appContext = context.applicationContext
        // Any other scope is taken as a single kind, so "movie" refreshes only movies.
        val kinds = if (scope == "all") listOf("live", "movie", "series") else listOf(scope)
        // A missing URL becomes empty, and a trailing slash is trimmed so it is not doubled before
        // the script path.
        val server = UserSession.serverUrl.orEmpty().trimEnd('/')
        // Both values are URL-encoded, so characters such as & or a space cannot break the query.
        val credentials = "username=" + URLEncoder.encode(UserSession.userName.orEmpty(), "UTF-8") +
                "&password=" + URLEncoder.encode(UserSession.password.orEmpty(), "UTF-8")
        val m3u = AppPreferences.getXUPlayerRepoType() == "xtream code m3u"
        executor.execute {
            // An exception from downloading, parsing or writing leaves done false. Nothing is
            // written until every download has been parsed.
            val done = try {
                val rows = if (m3u) {
                    // The playlist holds every kind, so only the rows of the requested kinds are
                    // kept.
                    parseM3u(download("$server/get.php?$credentials&type=m3u_plus")).filter { it.getAsString("kind") in kinds }
                } else {
                    // Makes one request per kind. A failure in any of them stops the whole
                    // refresh.
                    kinds.flatMap { parseApi(it, download("$server/player_api.php?$credentials&action=" + action(it))) }
                }
                // The replace runs in one transaction, and use closes the helper afterwards.
                StreamDatabase(appContext).use { it.replaceStreams(kinds, rows) }
                true
            } catch (e: Exception) {
                false
            }
            // Whether the refresh succeeded or failed, the dialog is dismissed and onComplete runs
            // on the main thread.
            Handler(Looper.getMainLooper()).post {
                progress.dismiss()
                if (!done) ToastUtils.longToast(appContext.getString(R.string.refresh_failed))
                onComplete()
            }
        }
    }

    /** Asks to confirm; yes clears the saved account, its preferences and stored streams and closes the screens. */
    @JvmStatic
    fun logout(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.logout)
            .setMessage(R.string.logout_message)
            .setPositiveButton(R.string.yes) { _, _ ->
                UserSession.clear()
                AppPreferences.clear()
                // The helper is closed right after the delete.
                StreamDatabase(context).use { it.clear() }
                (context as? Activity)?.finishAffinity()
            }
            .setNegativeButton(R.string.no, null)
            .show()
    }

    /**
     * Maps a kind to its player API action. Any kind other than live or movie gets the series
     * action.
     */
    private fun action(kind: String) = when (kind) {
        "live" -> "get_live_streams"
        "movie" -> "get_vod_streams"
        else -> "get_series"
    }

    /**
     * Reads the whole response body as text. For an HTTP error status, inputStream throws, which
     * fails the refresh.
     */
    private fun download(url: String): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        // Allows 15 seconds to connect and 30 seconds between reads.
        connection.connectTimeout = 15000
        connection.readTimeout = 30000
        try {
            return connection.inputStream.bufferedReader().use { it.readText() }
        } finally {
            connection.disconnect()
        }
    }

    /** A player API answer: a JSON array of streams (a refused account gets an object, which fails here). */
    private fun parseApi(kind: String, json: String): List<ContentValues> {
        // A body that is not a JSON array throws here.
        val array = JSONArray(json)
        return (0 until array.length()).map {
            val item = array.getJSONObject(it)
            // A series keeps its id under series_id. A missing category becomes an empty string
            // and a missing tv_archive becomes 0.
            row(item.getString(if (kind == "series") "series_id" else "stream_id"), item.getString("name"),
                item.optString("category_id"), kind, item.optInt("tv_archive"))
        }
    }

    /** #EXTINF lines: the category from group-title, the name after the last comma, the URL on the next line. */
    private fun parseM3u(text: String): List<ContentValues> {
        val lines = text.lines().map { it.trim() }
        // A body that does not begin with the #EXTM3U header is refused and fails the refresh.
        if (!lines.first().startsWith("#EXTM3U")) throw IOException("not a playlist")
        val rows = ArrayList<ContentValues>()
        var info: String? = null
        for (line in lines) {
            if (line.startsWith("#EXTINF")) {
                // Holds the latest #EXTINF line until its URL line arrives.
                info = line
            } else if (info != null && line.isNotEmpty() && !line.startsWith("#")) {
                val path = Uri.parse(line).path.orEmpty()
                // The kind comes from the URL path. For a path ending /movie/u/p/123.mp4, the kind
                // is movie and the id is 123.
                val kind = if (path.contains("/movie/")) "movie" else if (path.contains("/series/")) "series" else "live"
                rows.add(row(path.substringAfterLast('/').substringBefore('.'), info.substringAfterLast(','),
                    groupTitle.find(info)?.groupValues?.get(1).orEmpty(), kind, 0))
                // Clearing info pairs each #EXTINF with only the first URL after it. A URL with no
                // #EXTINF before it is skipped.
                info = null
            }
        }
        return rows
    }

    /**
     * The keys are the columns of the streams table.
     */
    private fun row(id: String, name: String, categoryId: String, kind: String, tvArchive: Int) = ContentValues().apply {
        put("stream_id", id)
        put("name", name)
        put("category_id", categoryId)
        put("kind", kind)
        put("tv_archive", tvArchive)
    }
}
