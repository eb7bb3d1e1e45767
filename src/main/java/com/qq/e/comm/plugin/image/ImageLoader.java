/*
 * Downloads images through one shared instance. Each load runs on a small background pool, copies
 * the URL's stream into a fresh temp file, and then posts either success with that file or failure
 * to the main looper.
 */
package com.qq.e.comm.plugin.image;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches an image URL (http, https or file) to a cache file off the main thread and answers on
 * the main thread.
 */
public class ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    /**
     * Two daemon threads: further loads wait in the queue, and the threads do not keep the process
     * alive.
     */
    private final ExecutorService executor = Executors.newFixedThreadPool(2, r -> {
        Thread thread = new Thread(r, "image-loader");
        thread.setDaemon(true);
        return thread;
    });

    public static ImageLoader getInstance() {
        return INSTANCE;
    }

    public void load(final String url, final ImageLoadListener listener) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new file per load; fetching the same URL twice writes two files.
                    final File file = File.createTempFile("img", ".cache");
                    try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(file)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) > 0; ) {
                            out.write(buf, 0, n);
                        }
                    }
                    // Posted after the streams have closed, so the file is complete when the
                    // listener reads it.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // The view argument is always null here.
                            listener.onLoadSuccess(url, null, new ImageResult(file));
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            // Any exception, whether from the URL, the network or the disk, is
                            // reported with code -1.
                            listener.onLoadFailed(url, -1, e);
                        }
                    });
                }
            }
        });
    }
}
