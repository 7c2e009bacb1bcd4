// Stand-in for the OkServer library (not served by any registry): keeps the download tasks by tag
// and the executor they run on. Written from the app's callers.
package com.lzy.okserver;

import android.os.Environment;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.download.DownloadThreadPool;
import com.lzy.okserver.task.XExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class OkDownload {

    private static final OkDownload INSTANCE = new OkDownload();

    private final Map<String, DownloadTask> taskMap = new ConcurrentHashMap<>();
    private final DownloadThreadPool threadPool = new DownloadThreadPool();

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task for tag if there is one, else a new task for the request's url (status NONE, default folder). */
    public static DownloadTask request(String tag, GetRequest<File> request) {
        Map<String, DownloadTask> map = getInstance().getTaskMap();
        DownloadTask task = map.get(tag);
        if (task == null) {
            task = new DownloadTask(tag, request);
            map.put(tag, task);
        }
        return task;
    }

    /** The task for progress.tag if there is one, else a new task over progress. */
    public static DownloadTask restore(Progress progress) {
        Map<String, DownloadTask> map = getInstance().getTaskMap();
        DownloadTask task = map.get(progress.tag);
        if (task == null) {
            task = new DownloadTask(progress);
            map.put(progress.tag, task);
        }
        return task;
    }

    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        for (Progress progress : progressList) tasks.add(restore(progress));
        return tasks;
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public DownloadThreadPool getThreadPool() {
        return threadPool;
    }

    /** The folder new tasks download into. */
    public String getFolder() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + "download" + File.separator;
    }

    /** Pauses every task whose progress.folder equals folder. */
    public void pauseFolder(String folder) {
        for (DownloadTask task : taskMap.values()) {
            if (folder.equals(task.progress.folder)) task.pause();
        }
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.getExecutor().addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.getExecutor().removeOnAllTaskEndListener(listener);
    }
}
