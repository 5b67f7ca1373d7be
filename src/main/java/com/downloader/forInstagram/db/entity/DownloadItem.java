package com.downloader.forInstagram.db.entity;

import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * A downloaded post: its file (or folder, for several files), the files' URIs and its caption.
 */
public class DownloadItem {
    /**
     * For a post with several files this is the folder, not a file.
     */
    private final String filePath;
    private final String caption;
    private final List<Uri> uris;

    public DownloadItem(String filePath, String caption, List<Uri> uris) {
        this.filePath = filePath;
        this.caption = caption;
        this.uris = uris;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The last path segment, e.g. ".../Download/InstaUtility/a.jpg" gives "a.jpg".
     */
    public String getFileName() {
        return new File(filePath).getName();
    }

    public String getCaption() {
        return caption;
    }

    public List<Uri> getUris() {
        return uris;
    }

    /**
     * True only for two or more URIs. An empty list counts as single.
     */
    public boolean isMultiple() {
        return uris.size() > 1;
    }
}
