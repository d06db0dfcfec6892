/*
 * Downloads queued requests one at a time, each from its first byte, and keeps cancelled ids only
 * in memory, unlike the Fetch library, which records downloads in a database so they last across
 * restarts and can be paused and resumed.
 */
package com.tonyodev.fetch2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/**
 * Replacement for the download manager library, which no package registry here serves. Requests
 * queue up and download one after another over HTTP on a background thread, into a file path or
 * through the content resolver into a content Uri. Every registered listener is told of every
 * download's progress, completion, error and cancellation on the main thread. An HTTP error status
 * is an error; a cancelled download stops and a partly written file is deleted.
 */
public class Fetch {
    private final Context context;
    private final ExecutorService queue = Executors.newSingleThreadExecutor();
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    private final Set<Integer> cancelled = ConcurrentHashMap.newKeySet();

    private Fetch(FetchConfiguration configuration) {
        context = configuration.context;
    }

    public static class Impl {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return new Fetch(configuration);
        }
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        listeners.remove(listener);
        return this;
    }

    /**
     * func gets the queued request, func2 an error when the URL is not one that can be downloaded.
     */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Handler main = new Handler(Looper.getMainLooper());
        URL url;
        try {
            url = new URL(request.getUrl());
        } catch (MalformedURLException e) {
            main.post(() -> func2.call(new Error(e.getMessage())));
            return this;
        }
        main.post(() -> func.call(request));
        queue.execute(() -> download(request, url));
        return this;
    }

    public Fetch cancel(int id) {
        cancelled.add(id);
        return this;
    }

    private void download(Request request, URL url) {
        Download download = new Download(request);
        HttpURLConnection connection = null;
        try {
            if (cancelled.contains(request.getId())) {
                tell(listener -> listener.onCancelled(download));
                return;
            }
            connection = (HttpURLConnection) url.openConnection();
            int code = connection.getResponseCode();
            if (code >= 400) {
                Error error = new Error("HTTP " + code + " " + connection.getResponseMessage());
                tell(listener -> listener.onError(download, error, null));
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            long started = System.nanoTime();
            try (InputStream in = connection.getInputStream(); OutputStream out = open(request)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (cancelled.contains(request.getId())) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    done += read;
                    download.setProgress(total > 0 ? (int) (done * 100 / total) : -1);
                    long millis = Math.max(1, (System.nanoTime() - started) / 1_000_000);
                    long perSecond = done * 1000 / millis;
                    long eta = total > 0 ? (total - done) * 1000 / Math.max(1, perSecond) : -1;
                    tell(listener -> listener.onProgress(download, eta, perSecond));
                }
            }
            if (cancelled.contains(request.getId())) {
                if (request.getFileUri() == null) {
                    new File(request.getFile()).delete();
                }
                tell(listener -> listener.onCancelled(download));
                return;
            }
            download.setProgress(100);
            tell(listener -> listener.onCompleted(download));
        } catch (IOException | RuntimeException e) {
            tell(listener -> listener.onError(download, new Error(e.toString()), e));
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private OutputStream open(Request request) throws IOException {
        if (request.getFileUri() != null) {
            OutputStream out = context.getContentResolver().openOutputStream(request.getFileUri(), "w");
            if (out == null) {
                throw new IOException("Cannot write " + request.getFileUri());
            }
            return out;
        }
        File file = new File(request.getFile());
        File parent = file.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        return new FileOutputStream(file);
    }

    private void tell(Consumer<FetchListener> event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (FetchListener listener : listeners) {
                event.accept(listener);
            }
        });
    }
}
