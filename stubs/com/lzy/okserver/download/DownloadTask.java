// Stand-in for the OkServer library (not served by any registry): downloads one url through OkGo's
// OkHttpClient into its folder, keeps its Progress row in DownloadManager's table and reports to
// its listeners on the main thread. Written from the app's callers.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.Response;

public class DownloadTask {

    private static final long REFRESH_MS = 300;

    public Progress progress;
    private final GetRequest<File> request;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    /** The run queued or in flight; null when none. Guarded by this. */
    private Worker worker;

    public DownloadTask(Progress progress) {
        this.progress = progress;
        this.request = null;
    }

    public DownloadTask(String tag, GetRequest<File> request) {
        this.request = request;
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.folder = OkDownload.getInstance().getFolder();
        progress.status = Progress.NONE;
        progress.date = System.currentTimeMillis();
    }

    public DownloadTask folder(String folder) {
        progress.folder = folder;
        return this;
    }

    public DownloadTask extra1(Serializable extra1) {
        progress.extra1 = extra1;
        return this;
    }

    /** Writes the progress row. */
    public DownloadTask save() {
        DownloadManager.getInstance().replace(progress);
        return this;
    }

    /** Replaces any listener registered under the same tag. */
    public DownloadTask register(DownloadListener listener) {
        synchronized (listeners) {
            listeners.put(listener.tag, listener);
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Queues the download; does nothing while WAITING or LOADING, or once FINISH. */
    public synchronized void start() {
        int status = progress.status;
        // A FINISH task returns silently here and no save() is required first. OkServer's start()
        // instead throws IllegalStateException for a task that was not saved, and for a FINISH
        // task it reports onFinish or onError again after checking the file.
        if (status == Progress.WAITING || status == Progress.LOADING || status == Progress.FINISH) return;
        progress.status = Progress.WAITING;
        progress.exception = null;
        save();
        post(new Notice() {
            public void send(DownloadListener l) {
                l.onStart(progress);
            }
        });
        worker = new Worker();
        OkDownload.getInstance().getThreadPool().getExecutor().execute(worker);
    }

    /** Stops a waiting or running download; status PAUSE. */
    public synchronized void pause() {
        stop();
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
            save();
            postProgress();
        }
    }

    /** Deletes the file and downloads again from the start. */
    public synchronized void restart() {
        stop();
        deleteFile();
        progress.status = Progress.NONE;
        progress.currentSize = 0;
        progress.totalSize = 0;
        progress.fraction = 0;
        progress.exception = null;
        save();
        start();
    }

    public DownloadTask remove() {
        return remove(false);
    }

    /** Stops the download, drops the task from OkDownload and the table; true also deletes the file. */
    public synchronized DownloadTask remove(boolean deleteFile) {
        stop();
        if (deleteFile) deleteFile();
        DownloadManager.getInstance().delete(progress.tag);
        OkDownload.getInstance().getTaskMap().remove(progress.tag);
        post(new Notice() {
            public void send(DownloadListener l) {
                l.onRemove(progress);
            }
        });
        synchronized (listeners) {
            listeners.clear();
        }
        return this;
    }

    private void stop() {
        if (worker != null) {
            OkDownload.getInstance().getThreadPool().getExecutor().remove(worker);
            worker.cancel();
            worker = null;
        }
    }

    private void deleteFile() {
        if (progress.filePath != null) new File(progress.filePath).delete();
    }

    private interface Notice {
        void send(DownloadListener listener);
    }

    /** Sends the notice, on the main thread, to the listeners registered now. */
    private void post(final Notice notice) {
        final List<DownloadListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.values());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : targets) notice.send(l);
            }
        });
    }

    private void postProgress() {
        post(new Notice() {
            public void send(DownloadListener l) {
                l.onProgress(progress);
            }
        });
    }

    private static String fileName(String url) {
        HttpUrl httpUrl = HttpUrl.parse(url);
        List<String> segments = httpUrl != null ? httpUrl.pathSegments() : new ArrayList<String>();
        String last = segments.isEmpty() ? "" : segments.get(segments.size() - 1);
        return last.isEmpty() ? "nofilename" : last;
    }

    /** One run of the download. Once the task has moved on (pause, restart, remove), it changes nothing. */
    private class Worker implements Runnable {
        private volatile Call call;
        private volatile boolean canceled;

        void cancel() {
            canceled = true;
            Call c = call;
            if (c != null) c.cancel();
        }

        @Override
        public void run() {
            Response response = null;
            try {
                synchronized (DownloadTask.this) {
                    if (worker != this) return;
                    progress.status = Progress.LOADING;
                    // currentSize is reset and the file is opened without append, so every run,
                    // even after a pause, downloads from the first byte. OkServer's DownloadTask
                    // resumes from currentSize with a Range request.
                    progress.currentSize = 0;
                    progress.fraction = 0;
                    save();
                    postProgress();
                }
                call = (request != null ? request : OkGo.<File>get(progress.url)).getRawCall();
                if (canceled) call.cancel();
                response = call.execute();
                if (!response.isSuccessful()) throw new IOException("HTTP " + response.code() + " " + response.message());
                File file;
                synchronized (DownloadTask.this) {
                    if (worker != this) return;
                    if (progress.fileName == null) progress.fileName = fileName(progress.url);
                    File dir = new File(progress.folder);
                    dir.mkdirs();
                    file = new File(dir, progress.fileName);
                    progress.filePath = file.getAbsolutePath();
                    long length = response.body().contentLength();
                    progress.totalSize = length > 0 ? length : 0;
                    save();
                }
                InputStream in = response.body().byteStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    long last = System.currentTimeMillis();
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        synchronized (DownloadTask.this) {
                            if (worker != this) return;
                            progress.currentSize += n;
                            if (progress.totalSize > 0) progress.fraction = progress.currentSize * 1f / progress.totalSize;
                            long now = System.currentTimeMillis();
                            if (now - last >= REFRESH_MS) {
                                last = now;
                                save();
                                postProgress();
                            }
                        }
                    }
                } finally {
                    out.close();
                }
                synchronized (DownloadTask.this) {
                    if (worker != this) return;
                    worker = null;
                    progress.totalSize = progress.currentSize;
                    progress.fraction = 1;
                    progress.status = Progress.FINISH;
                    save();
                    final File done = file;
                    post(new Notice() {
                        public void send(DownloadListener l) {
                            l.onProgress(progress);
                            l.onFinish(done, progress);
                        }
                    });
                }
            } catch (IOException e) {
                synchronized (DownloadTask.this) {
                    if (worker != this) return;
                    worker = null;
                    progress.status = Progress.ERROR;
                    progress.exception = e;
                    save();
                    post(new Notice() {
                        public void send(DownloadListener l) {
                            l.onProgress(progress);
                            l.onError(progress);
                        }
                    });
                }
            } finally {
                if (response != null) response.close();
            }
        }
    }
}
