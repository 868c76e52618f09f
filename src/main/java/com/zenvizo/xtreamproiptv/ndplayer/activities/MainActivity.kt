/*
 * Shows a plain list of the media files in shared storage. onCreate sets up the list and its tap
 * handler. It then loads the files at once if read permission is granted, or asks for permission
 * and loads after the grant arrives. loadFiles scans on a background thread and returns to the
 * main thread to fill the shared video and audio lists and this screen's combined list. The tap
 * handler indexes that combined list.
 */
package com.zenvizo.xtreamproiptv.ndplayer.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.os.Environment
import android.webkit.MimeTypeMap
import android.widget.ArrayAdapter
import android.widget.ListView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import app.media.core.feature.ui.lists.AudioFileList
import app.media.core.feature.ui.lists.VideoFileList

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel
import com.zenvizo.xtreamproiptv.ndplayer.player.FilePlayerActivity

import java.io.File

/** Lists the video and audio files in shared storage; a tap plays that file in [FilePlayerActivity]. */
class MainActivity : AppCompatActivity() {
    private var listView: ListView? = null
    /**
     * Holds the models in the same order as the adapter's titles, so a tapped position maps
     * straight to its model. It stays empty until a scan finishes.
     */
    private var files: List<FileModel> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listView = ListView(this)
        setContentView(listView)
        // Taps can only happen once an adapter is set, and the adapter is set in the same step
        // that fills files.
        listView?.setOnItemClickListener { _, _, position, _ ->
            startActivity(Intent(this, FilePlayerActivity::class.java).putExtra("model", files[position]))
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {
            loadFiles()
        } else {
            ActivityCompat.requestPermissions(this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_STORAGE)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // firstOrNull covers an empty result, which an interrupted request can return. A denial
        // leaves the list empty.
        if (requestCode == REQUEST_STORAGE && grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            loadFiles()
        }
    }

    /**
     * Walks shared storage off the main thread; the type comes from the file's extension. Videos come
     * first, then audio, each sorted by title, and the player's lists get the same order.
     */
    private fun loadFiles() {
        Thread {
            val videos = ArrayList<FileModel>()
            val audios = ArrayList<FileModel>()
            for (file in Environment.getExternalStorageDirectory().walkTopDown()) {
                if (!file.isFile) continue
                // Files whose extension maps to no known type are skipped.
                val mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: continue
                if (mime.startsWith("video/")) videos.add(model(file, "type_video"))
                if (mime.startsWith("audio/")) audios.add(model(file, "type_audio"))
            }
            // Sorting on the lowercased title ignores case, so "beta" comes before "Gamma".
            videos.sortBy { it.title.lowercase() }
            audios.sortBy { it.title.lowercase() }
            // The shared lists and the view are changed only on the main thread, once the scan has
            // finished.
            runOnUiThread {
                VideoFileList.getInstance().fileList.apply { clear(); addAll(videos) }
                AudioFileList.getInstance().fileList.apply { clear(); addAll(audios) }
                // Videos come before audio. With two videos and one audio file, the audio file
                // sits at position 2.
                files = videos + audios
                listView?.adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, files.map { it.title })
            }
        }.start()
    }

    /** The path is the media id, which keys the file's resume entry. */
    private fun model(file: File, type: String) = FileModel(file.path, type, file.nameWithoutExtension, file)

    companion object {
        // This request code links the permission answer back to this screen's request.
        private const val REQUEST_STORAGE = 1
    }
}
