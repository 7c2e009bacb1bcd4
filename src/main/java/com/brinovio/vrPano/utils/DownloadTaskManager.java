/*
 * Queries OkGo's download records by folder and rewrites stored cache entries when a downloaded
 * file takes the place of an earlier file reference. replaceInCache uses
 * getProgressesExcludingStatus to check whether every download in the folder has finished before
 * it marks entries as downloaded.
 */
package com.brinovio.vrPano.utils;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.db.DownloadManager;
import com.brinovio.greendaodb.Cache;
import com.brinovio.greendaodb.CacheDaoHelper;

import java.util.List;

public class DownloadTaskManager {

    private static DownloadTaskManager instance;

    public DownloadTaskManager() {

    }

    /**
     * 获得实例
     */
    public static DownloadTaskManager getInstance() {
        if (instance == null)
            instance = new DownloadTaskManager();
        return instance;
    }

    public static void replaceInCache(String taskFolder, String oldFile, String newFile) {
        // True when no record in the folder has a status other than FINISH, which includes a
        // folder with no records at all.
        boolean checkFlag = getInstance().getProgressesExcludingStatus(taskFolder, Progress.FINISH).size() == 0;
        CacheDaoHelper dao = CacheDaoHelper.getInstance();
        List<Cache> listCache = dao.getCacheByTag(taskFolder);
        for (Cache cache : listCache) {
            String json = cache.getValue2();
            // Only whole quoted JSON strings equal to oldFile are replaced. For example, "a.jpg"
            // in quotes is replaced, but a.jpg inside a longer path is not.
            json = json.replace("\"" + oldFile + "\"", "\"" + newFile + "\"");
            cache.setValue2(json);
            cache.setTime(System.currentTimeMillis());
            if (checkFlag)
                cache.setType("DOWNLOADED");
            dao.saveCache(cache);
        }
    }

    public List<Progress> getProgressesByFolder(String taskFolder) {
        return DownloadManager.getInstance().query(null, "folder=? ", new String[]{taskFolder}, null, null, "date ASC", null);
    }

    public List<Progress> getProgressesExcludingStatus(String taskFolder, int status) {
        // The int status is concatenated into the clause and the folder is bound through the ?
        // placeholder; results come back oldest date first.
        String wh = "folder=? and status<>" + status;
        return DownloadManager.getInstance().query(null, wh, new String[]{taskFolder}, null, null, "date ASC", null);
    }
}
