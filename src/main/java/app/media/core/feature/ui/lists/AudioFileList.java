package app.media.core.feature.ui.lists;

import com.zenvizo.xtreamproiptv.ndplayer.models.FileModel;

import java.util.ArrayList;

/** The audio files the local media list found, in its order; the player moves through them. */
public final class AudioFileList {
    private static AudioFileList instance;
    private final ArrayList<FileModel> fileList = new ArrayList<>();

    private AudioFileList() {}

    /**
     * Synchronized so two threads cannot create two instances.
     */
    public static synchronized AudioFileList getInstance() {
        if (instance == null) {
            instance = new AudioFileList();
        }
        return instance;
    }

    public ArrayList<FileModel> getFileList() {
        // The live list, not a copy; MainActivity refills it on the main thread.
        return fileList;
    }
}
