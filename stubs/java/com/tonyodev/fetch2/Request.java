package com.tonyodev.fetch2;

import android.net.Uri;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Replacement for the download manager's request: a URL and where it goes, a file path or a
 * content Uri. Each request gets its own id.
 */
public class Request {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);
    private final int id = NEXT_ID.getAndIncrement();
    private final String url;
    private final String file;
    private final Uri fileUri;

    public Request(String url, String file) {
        this.url = url;
        this.file = file;
        this.fileUri = null;
    }

    public Request(String url, Uri fileUri) {
        this.url = url;
        this.file = fileUri.toString();
        this.fileUri = fileUri;
    }

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getFile() {
        return file;
    }

    public Uri getFileUri() {
        return fileUri;
    }

    public void setPriority(Priority priority) {
    }

    public void setNetworkType(NetworkType networkType) {
    }
}
