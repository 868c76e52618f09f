/*
 * Carries one media file between screens as a Parcelable. It holds an id, a type tag, a title, the
 * file's path and parent folder, and a playback position that can change. The File constructor
 * takes the path and parent from the file. The Parcel constructor must read the six fields in the
 * same order that writeToParcel writes them, because parcel values have no keys.
 */
package com.zenvizo.xtreamproiptv.ndplayer.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** A media file in shared storage: its id, "type_video" or "type_audio", title and where it lies. */
public class FileModel implements Parcelable {
    private final String id;
    private final String type;
    private final String title;
    private final String path;
    private final String directory;
    /**
     * Starts at 0 and is the only field that can change. PlaybackHistoryDatabase.insert stores
     * this value.
     */
    private long lastPosition;

    public FileModel(String id, String type, String title, File file) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.path = file.getPath();
        // File.getParent gives null when the path has no parent part, so directory can be null.
        this.directory = file.getParent();
    }

    protected FileModel(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        path = in.readString();
        directory = in.readString();
        lastPosition = in.readLong();
    }

    public static final Creator<FileModel> CREATOR = new Creator<FileModel>() {
        @Override
        public FileModel createFromParcel(Parcel in) {
            return new FileModel(in);
        }

        @Override
        public FileModel[] newArray(int size) {
            return new FileModel[size];
        }
    };

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public File getFile() {
        // Builds a new File from the stored path on each call.
        return new File(path);
    }

    public String getDirectory() {
        return directory;
    }

    public long getLastPosition() {
        return lastPosition;
    }

    public void setLastPosition(long lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public int describeContents() {
        // The parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(path);
        dest.writeString(directory);
        // Written last, so the Parcel constructor reads it last.
        dest.writeLong(lastPosition);
    }
}
