// Stand-in for the OkServer library (not served by any registry): the download thread pool that
// tells listeners, on the main thread, when a task ends and when none is left. Written from the
// app's callers.
package com.lzy.okserver.task;

import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class XExecutor extends ThreadPoolExecutor {

    public interface OnTaskEndListener {
        void onTaskEnd(Runnable r);
    }

    public interface OnAllTaskEndListener {
        void onAllTaskEnd();
    }

    private final List<OnTaskEndListener> taskEndListeners = new CopyOnWriteArrayList<>();
    private final List<OnAllTaskEndListener> allTaskEndListeners = new CopyOnWriteArrayList<>();

    public XExecutor(int corePoolSize, int maximumPoolSize, long keepAliveTime, TimeUnit unit,
                     BlockingQueue<Runnable> workQueue) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue);
    }

    public void addOnTaskEndListener(OnTaskEndListener listener) {
        taskEndListeners.add(listener);
    }

    public void removeOnTaskEndListener(OnTaskEndListener listener) {
        taskEndListeners.remove(listener);
    }

    public void addOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListeners.add(listener);
    }

    public void removeOnAllTaskEndListener(OnAllTaskEndListener listener) {
        allTaskEndListeners.remove(listener);
    }

    @Override
    protected void afterExecute(final Runnable r, Throwable t) {
        super.afterExecute(r, t);
        Handler main = new Handler(Looper.getMainLooper());
        for (final OnTaskEndListener listener : taskEndListeners) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    listener.onTaskEnd(r);
                }
            });
        }
        // The task that just ran still counts as active.
        if (getActiveCount() == 1 && getQueue().isEmpty()) {
            for (final OnAllTaskEndListener listener : allTaskEndListeners) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAllTaskEnd();
                    }
                });
            }
        }
    }
}
