// Stands in for the download module that ZGDownloadHelper loads by name (com.lannoria.zgdownload.ZGDownload), which
// is not in the tree: plain HTTP downloads on worker threads, a paused or failed download going on from the bytes
// it has, the listener called on the main thread.
package com.lannoria.zgdownload;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.melrevo.download.IDownloadListener;
import com.melrevo.download.ZGDownloadCode;
import com.melrevo.download.ZGDownloadInfo;
import com.melrevo.log.ZGLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Tasks stay in mTasks until deleteDownload removes them. Ids are decimal strings counting up from
 * "1"; "-1" means nothing was added and no listener is called.
 */
public class ZGDownload {
    private static final String TAG = "ZGDownload";

    private final Map<String, Task> mTasks = new LinkedHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger();
    /**
     * At most two downloads transfer at once; later ones wait in the pool's queue in state
     * WAITING.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public void initApp(Application app) {
        ZGLog.i(TAG, "download module ready for " + app.getPackageName());
    }

    /**
     * Downloads url to targetPath, going on from a part left there by an earlier download.
     */
    public String startDownload(String uri, String targetPath, String con_json, IDownloadListener downloadListener) {
        return add(uri, targetPath, downloadListener, true);
    }

    /**
     * Downloads url to targetPath from the first byte.
     */
    public String startDownload2(String uri, String targetPath, String con_json, IDownloadListener downloadListener) {
        return add(uri, targetPath, downloadListener, false);
    }

    public void resumeDownload(String id) {
        Task task = task(id);
        if (task != null) {
            resume(task, task.listener);
        }
    }

    /**
     * Resumes every paused or failed download, reporting to downloadListener from now on.
     */
    public void resumeDownload(IDownloadListener downloadListener) {
        List<Task> tasks;
        synchronized (mTasks) {
            tasks = new ArrayList<>(mTasks.values());
        }
        for (Task task : tasks) {
            resume(task, downloadListener);
        }
    }

    public void pauseDownload(String id) {
        Task task = task(id);
        if (task != null) {
            task.paused = true;
        }
    }

    public void deleteDownload(String id) {
        Task task;
        synchronized (mTasks) {
            task = mTasks.remove(id);
        }
        if (task == null) {
            return;
        }
        // Set before taking the task lock, so a run that checks it afterwards stops without firing
        // PAUSE, SUCCESS or FAIL.
        task.deleted = true;
        synchronized (task) {
            new File(task.targetPath).delete();
            notifyListener(task, Event.REMOVE, null);
        }
    }

    public ZGDownloadInfo getDownloadInfo(String id) {
        Task task = task(id);
        return task == null ? null : task.info();
    }

    public List<ZGDownloadInfo> getAllDownloadInfo() {
        List<ZGDownloadInfo> infos = new ArrayList<>();
        synchronized (mTasks) {
            for (Task task : mTasks.values()) {
                infos.add(task.info());
            }
        }
        return infos;
    }

    private String add(String uri, String targetPath, IDownloadListener listener, boolean keepPart) {
        if (uri == null || targetPath == null) {
            return "-1";
        }
        Task task = new Task(uri, targetPath, listener);
        File target = new File(targetPath);
        // With keepPart an existing file counts as bytes already had: a 1000-byte file makes the
        // first request ask for bytes=1000-.
        if (keepPart && target.isFile()) {
            task.currentSize = target.length();
        } else {
            // Without keepPart any old file is removed, so a later startDownload cannot take it
            // for a part of this download.
            target.delete();
        }
        String id = String.valueOf(mNextId.incrementAndGet());
        synchronized (mTasks) {
            mTasks.put(id, task);
        }
        notifyListener(task, Event.ADD, null);
        mExecutor.execute(task);
        return id;
    }

    private void resume(Task task, IDownloadListener listener) {
        synchronized (task) {
            // Only a paused or failed download starts again. For one that is waiting, downloading
            // or finished this does nothing and keeps the old listener.
            if (task.state != ZGDownloadCode.PAUSE && task.state != ZGDownloadCode.ERROR) {
                return;
            }
            // The listener is swapped before the task is queued again, so every event of the new
            // run goes to it.
            task.listener = listener;
            task.paused = false;
            task.state = ZGDownloadCode.WAITING;
        }
        notifyListener(task, Event.PENDING, null);
        mExecutor.execute(task);
    }

    private Task task(String id) {
        synchronized (mTasks) {
            return mTasks.get(id);
        }
    }

    private enum Event { ADD, REMOVE, PENDING, RUNNING, SUCCESS, FAIL, PAUSE }

    /**
     * Calls the listener on the main thread with the download as it is now.
     */
    private void notifyListener(final Task task, final Event event, final Exception error) {
        // Listener, info and error fields are read now, on the caller's thread. The main thread
        // then reports the download as it was when the event happened, even if the task has moved
        // on.
        final IDownloadListener listener = task.listener;
        if (listener == null) {
            return;
        }
        final ZGDownloadInfo info = task.info();
        final int errorCode = task.errorCode;
        final String errorMsg = task.errorMsg;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                switch (event) {
                    // A newly added task is already queued, so it is reported as pending right
                    // after it is added.
                    case ADD:
                        listener.onAdd(info);
                        listener.onPending();
                        break;
                    case REMOVE:
                        listener.onRemove(info);
                        break;
                    case PENDING:
                        listener.onPending();
                        break;
                    case RUNNING:
                        listener.onRunning(info);
                        break;
                    case SUCCESS:
                        listener.onSuccessful(info);
                        break;
                    case FAIL:
                        listener.onFailed(info, errorCode, errorMsg, error);
                        break;
                    case PAUSE:
                        listener.onPaused(info);
                        break;
                }
            }
        });
    }

    private class Task implements Runnable {
        final String url;
        final String targetPath;
        volatile IDownloadListener listener;
        /**
         * Other threads set these without the task lock. run reads them only before connecting and
         * between chunks, so they take effect after the current read.
         */
        volatile boolean paused;
        volatile boolean deleted;
        int state = ZGDownloadCode.WAITING;
        long currentSize;
        /**
         * Stays -1 while the server gives no length.
         */
        long totalSize = -1;
        int errorCode;
        String errorMsg;

        Task(String url, String targetPath, IDownloadListener listener) {
            this.url = url;
            this.targetPath = targetPath;
            this.listener = listener;
        }

        synchronized ZGDownloadInfo info() {
            return new ZGDownloadInfo(url, targetPath, state, currentSize, totalSize);
        }

        @Override
        public void run() {
            HttpURLConnection connection = null;
            try {
                synchronized (this) {
                    if (deleted) {
                        return;
                    }
                    // A pause asked for while the task waited in the queue ends the run here,
                    // before any connection is made.
                    if (paused) {
                        state = ZGDownloadCode.PAUSE;
                    } else {
                        state = ZGDownloadCode.DOWNLOADING;
                    }
                }
                if (paused) {
                    ZGDownload.this.notifyListener(this, Event.PAUSE, null);
                    return;
                }
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                // Asks only for the bytes after those already in the file.
                if (currentSize > 0) {
                    connection.setRequestProperty("Range", "bytes=" + currentSize + "-");
                }
                int code = connection.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    fail(code, "HTTP " + code, null);
                    return;
                }
                // 206 means the range was honoured and bytes are appended. 200 means the whole
                // body comes again, so the count restarts at 0 and the file is overwritten.
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                long length = connection.getContentLength();
                synchronized (this) {
                    if (!append) {
                        currentSize = 0;
                    }
                    // With 1000 bytes kept and a Content-Length of 500 the total is 1500. Without
                    // a length it stays -1 until the download ends.
                    totalSize = length < 0 ? -1 : currentSize + length;
                }
                File target = new File(targetPath);
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                InputStream in = connection.getInputStream();
                OutputStream out = new FileOutputStream(target, append);
                try {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) != -1) {
                        if (deleted) {
                            return;
                        }
                        out.write(buffer, 0, count);
                        synchronized (this) {
                            currentSize += count;
                        }
                        ZGDownload.this.notifyListener(this, Event.RUNNING, null);
                        // Pause is checked only after the chunk is written and counted, so the
                        // file length and currentSize agree and a resume asks for exactly the next
                        // byte.
                        if (paused) {
                            synchronized (this) {
                                state = ZGDownloadCode.PAUSE;
                            }
                            ZGDownload.this.notifyListener(this, Event.PAUSE, null);
                            return;
                        }
                    }
                } finally {
                    out.close();
                    in.close();
                }
                synchronized (this) {
                    if (deleted) {
                        return;
                    }
                    state = ZGDownloadCode.FINISH;
                    // The bytes read become the total, also when the length was unknown.
                    totalSize = currentSize;
                }
                ZGDownload.this.notifyListener(this, Event.SUCCESS, null);
            } catch (IOException e) {
                // Connection, stream and file errors report code -1; a bad HTTP status reports the
                // status itself as the code.
                fail(-1, e.toString(), e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        private void fail(int code, String msg, Exception e) {
            ZGLog.e(TAG, url + ": " + msg);
            synchronized (this) {
                // A deleted download reports no failure.
                if (deleted) {
                    return;
                }
                state = ZGDownloadCode.ERROR;
                errorCode = code;
                errorMsg = msg;
            }
            ZGDownload.this.notifyListener(this, Event.FAIL, e);
        }
    }
}
