/*
 * Resumes a folder's downloads on a worker thread. It fetches the folder's progress records whose
 * status is anything but FINISH and rebuilds tasks from them with OkDownload.restore. It then
 * gives each task a cache listener and starts it, one by one. finished is set in finally, so it is
 * true even if the lookup or restore throws.
 */
package com.brinovio.vrPano.download;

import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.brinovio.vrPano.utils.DownloadTaskManager;

import java.util.List;

/**
 * Started for a folder that is not downloading: starts again every unfinished task of the folder,
 * stopping when interrupted.
 */
public class FolderStopThread extends WorkerThread {

    private final String folder;

    public FolderStopThread(String folder) {
        this.folder = folder;
    }

    @Override
    public void run() {
        try {
            List<Progress> progresses = DownloadTaskManager.getInstance().getProgressesExcludingStatus(folder, Progress.FINISH);
            List<DownloadTask> tasks = OkDownload.restore(progresses);
            for (DownloadTask task : tasks) {
                // Interruption only skips the tasks not yet started; tasks started earlier in the
                // loop keep downloading.
                if (isInterrupted()) {
                    break;
                }
                // Tasks restored from the database have no listener to update the cache
                task.register(new DownloadLauncher.CacheListener(folder, task.progress.url));
                task.start();
            }
        } finally {
            finished = true;
        }
    }
}
