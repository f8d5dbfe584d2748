/*
 * Callers register video URLs with list positions, and while not paused each one is submitted to a
 * single background thread, so downloads run one at a time in submission order. The maps are
 * guarded by the instance lock, which the public methods hold and the worker takes again when it
 * finishes. A scroll calls pausePreload, which blocks new starts, and resumePreload then restarts
 * the URLs ahead. A URL whose download completes uninterrupted goes into mDone and is never
 * fetched again.
 */
package com.garbenor.laidianxiu.utils.cache;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Prefetches the first bytes of the list's video URLs into cacheDir/video-preload on a background thread.
 * Each task carries the list position it was queued for; scrolling pauses the tasks behind the scroll
 * direction and resumes the ones ahead of it.
 */
public class PreloadManager {

    /**
     * 512 KiB is 524288 bytes, sent as the range header bytes=0-524287.
     */
    private static final int PRELOAD_BYTES = 512 * 1024;
    private static PreloadManager sInstance;

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    /**
     * URL to the list position it was last registered with; entries stay after a download ends or
     * is cancelled, so resume can restart them.
     */
    private final Map<String, Integer> mPositions = new LinkedHashMap<>();
    private final Map<String, Future<?>> mRunning = new LinkedHashMap<>();
    private final Set<String> mDone = new HashSet<>();
    private final File mCacheDir;
    private boolean mPaused;

    private PreloadManager(Context context) {
        mCacheDir = new File(context.getCacheDir(), "video-preload");
    }

    public static synchronized PreloadManager getInstance(Context context) {
        if (sInstance == null) {
            // Application context, so the singleton keeps no Activity alive.
            sInstance = new PreloadManager(context.getApplicationContext());
        }
        return sInstance;
    }

    public synchronized void addPreloadTask(String url, int position) {
        if (url == null || mDone.contains(url)) {
            return;
        }
        // The position is recorded even while paused, so the next resumePreload can start the
        // task.
        mPositions.put(url, position);
        if (!mPaused) {
            start(url);
        }
    }

    public synchronized void removePreloadTask(String url) {
        mPositions.remove(url);
        Future<?> f = mRunning.remove(url);
        if (f != null) {
            f.cancel(true);
        }
    }

    public synchronized void removeAllPreloadTask() {
        for (Future<?> f : mRunning.values()) {
            f.cancel(true);
        }
        mRunning.clear();
        mPositions.clear();
    }

    /** While scrolling: stops the tasks at or behind the position in the scroll direction. */
    public synchronized void pausePreload(int position, boolean isReverseScroll) {
        mPaused = true;
        for (Map.Entry<String, Integer> e : mPositions.entrySet()) {
            int p = e.getValue();
            // Example: at position 5, a forward scroll cancels tasks at 5 and below and a reverse
            // scroll cancels 5 and above; their positions stay for resume.
            if (isReverseScroll ? p >= position : p <= position) {
                Future<?> f = mRunning.remove(e.getKey());
                if (f != null) {
                    f.cancel(true);
                }
            }
        }
    }

    /** After the scroll settles: starts the tasks ahead of the position in the scroll direction. */
    public synchronized void resumePreload(int position, boolean isReverseScroll) {
        mPaused = false;
        for (Map.Entry<String, Integer> e : mPositions.entrySet()) {
            int p = e.getValue();
            // Strictly ahead only: a forward resume at 5 starts 6 and up, a reverse one starts 4
            // and down, so the current item is not restarted.
            if (isReverseScroll ? p < position : p > position) {
                start(e.getKey());
            }
        }
    }

    private void start(String url) {
        if (mRunning.containsKey(url) || mDone.contains(url)) {
            return;
        }
        mRunning.put(url, mExecutor.submit(() -> fetch(url)));
    }

    private void fetch(String url) {
        File file = new File(mCacheDir, Integer.toHexString(url.hashCode()));
        try {
            mCacheDir.mkdirs();
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestProperty("Range", "bytes=0-" + (PRELOAD_BYTES - 1));
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[8192];
                int total = 0;
                int n;
                // Stops at end of stream, on interruption from cancel(true), or once the total
                // reaches 524288; the last read may push past that if the server ignores the
                // range.
                while (total < PRELOAD_BYTES && !Thread.currentThread().isInterrupted() && (n = in.read(buf)) > 0) {
                    out.write(buf, 0, n);
                    total += n;
                }
            } finally {
                conn.disconnect();
            }
            synchronized (this) {
                // A cancelled, truncated file stays on disk but is not marked done, so a later
                // start downloads it again.
                if (!Thread.currentThread().isInterrupted()) {
                    mDone.add(url);
                }
                mRunning.remove(url);
            }
        } catch (Exception e) {
            // Failed or interrupted I/O removes the partial file and frees the URL for another
            // attempt.
            file.delete();
            synchronized (this) {
                mRunning.remove(url);
            }
        }
    }
}
