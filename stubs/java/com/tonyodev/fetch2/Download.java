package com.tonyodev.fetch2;

/**
 * Replacement for the download manager's view of one download: its request, where it is written
 * and how far it got, in percent (-1 while the size is unknown).
 */
public class Download {
    private final Request request;
    private volatile int progress;

    Download(Request request) {
        this.request = request;
    }

    public String getFile() {
        return request.getFile();
    }

    public int getProgress() {
        return progress;
    }

    void setProgress(int progress) {
        this.progress = progress;
    }
}
