// Stand-in for the OkServer library (not served by any registry): holds the executor the download
// tasks run on. Written from the app's callers.
package com.lzy.okserver.download;

import com.lzy.okserver.task.XExecutor;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class DownloadThreadPool {

    private static final int THREADS = 3;
    private XExecutor executor;

    public synchronized XExecutor getExecutor() {
        if (executor == null) {
            executor = new XExecutor(THREADS, THREADS, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
        }
        return executor;
    }
}
