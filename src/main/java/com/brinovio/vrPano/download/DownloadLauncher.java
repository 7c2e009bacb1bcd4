/*
 * Starts a company's file downloads off the calling thread. start builds the folder path,
 * registers a LaunchThread under that folder with ThreadUtils, and only then starts it. The thread
 * walks its own copy of the list and creates, saves, registers and starts one OkDownload task per
 * new URL. When a task finishes, its CacheListener calls DownloadTaskManager.replaceInCache for
 * that folder and URL. The finally block sets the inherited finished flag however the loop ends.
 */
package com.brinovio.vrPano.download;

import android.text.TextUtils;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.brinovio.vrPano.bean.DownloadInfoModel;
import com.brinovio.vrPano.utils.DownloadTaskManager;
import com.brinovio.vrPano.utils.ThreadUtils;
import com.brinovio.vrPano.view.VRApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Creates the download tasks of a company on a worker thread registered under the company's
 * download folder. Each task is tagged with its folder and URL, so a company gets its own copy of a
 * file another company shares, and carries its DownloadInfoModel in extra1.
 */
public class DownloadLauncher {

    public static void start(List<DownloadInfoModel> list, int companyId) {
        // No separator is added: the folder is VRApp.downloadPath with the company ID appended,
        // for example downloadPath followed by 12.
        String folder = VRApp.downloadPath + companyId;
        // A copy, since the caller's list may change while the worker reads it.
        LaunchThread thread = new LaunchThread(new ArrayList<>(list), folder);
        // Registered before start, so the worker is already recorded under its folder before it
        // creates its first task.
        ThreadUtils.registerCallback(folder, thread);
        thread.start();
    }

    static class LaunchThread extends WorkerThread {

        final List<DownloadInfoModel> list;

        final String folder;

        LaunchThread(List<DownloadInfoModel> list, String folder) {
            this.list = list;
            this.folder = folder;
        }

        @Override
        public void run() {
            try {
                Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
                for (DownloadInfoModel info : list) {
                    // Stops adding when the folder is being deleted
                    if (isInterrupted()) {
                        break;
                    }
                    String url = info.getUrl();
                    // Empty or null URLs are skipped, as is any URL that already has a task under
                    // this folder. A second start for the same company therefore adds tasks only
                    // for URLs it has not seen before.
                    if (TextUtils.isEmpty(url) || taskMap.containsKey(folder + url)) {
                        continue;
                    }
                    DownloadTask task = OkDownload.request(folder + url, OkGo.<File>get(url));
                    task.folder(folder);
                    task.extra1(info);
                    // Saved before start, so the task's progress record exists before the download
                    // begins. DownloadTaskManager supplies FolderStopThread with the folder's
                    // progress records that OkDownload.restore rebuilds.
                    task.save();
                    // A new listener per task, tagged with the URL, so each finished download
                    // rewrites only its own entry in this folder's cache.
                    task.register(new CacheListener(folder, url));
                    task.start();
                }
            } finally {
                finished = true;
            }
        }
    }

    /**
     * When a task finishes, the company's cached JSON names the local file instead of the URL.
     */
    static class CacheListener extends DownloadListener {

        final String folder;

        final String url;

        CacheListener(String folder, String url) {
            // The URL becomes the listener's tag; folder selects the company whose cached JSON
            // replaceInCache edits.
            super(url);
            this.folder = folder;
            this.url = url;
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onProgress(Progress progress) {
        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Only a finished download touches the cache. After an error or removal, the cached
            // JSON keeps the remote URL.
            DownloadTaskManager.replaceInCache(folder, url, progress.filePath);
        }

        @Override
        public void onError(Progress progress) {
        }

        @Override
        public void onRemove(Progress progress) {
        }
    }
}
