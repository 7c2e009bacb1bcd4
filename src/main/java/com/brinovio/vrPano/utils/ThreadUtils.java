/*
 * Holds shared executors, a main-thread handler and a registry of WorkerThread callbacks keyed by
 * a type string. runInBackground hands work to a four-thread pool. runOnMainThread posts to
 * VRApp.mainHandler.
 */
package com.brinovio.vrPano.utils;

import android.os.Handler;
import android.os.Looper;

import com.brinovio.vrPano.download.WorkerThread;
import com.brinovio.vrPano.view.VRApp;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadUtils {

    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();
    /**
     * A scheduled pool runs at most its four core threads, so a fifth task waits in the queue
     * until a thread is free.
     */
    private static ExecutorService threadPool = Executors.newScheduledThreadPool(4);

    public static String startKey = "START_KEY";
    /**
     * Created on the first registerCallback. Registering the same type again replaces the earlier
     * callback.
     */
    private static HashMap<String, WorkerThread> callbackMap;

    public static void registerCallback(String type, WorkerThread callback) {
        if (callbackMap == null)
            callbackMap = new HashMap<>();
        callbackMap.put(type, callback);
    }

    /**
     * Returns null both before any registration and for an unknown type.
     */
    public static WorkerThread getCallback(String type) {
        if (callbackMap != null && callbackMap.containsKey(type))
            return callbackMap.get(type);
        else
            return null;
    }

    public static void runInBackground(Runnable runnable) {
        threadPool.execute(runnable);
    }

    public static void runOnMainThread(Runnable runnable) {
        // post always queues the runnable, so it runs later on the main thread even when this is
        // called from the main thread.
        VRApp.mainHandler.post(runnable);
    }
}
