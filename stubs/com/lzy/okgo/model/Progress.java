// Stand-in for the OkGo library (not served by any registry): the state of one download, kept as
// a row by DownloadManager. Written from the app's callers.
package com.lzy.okgo.model;

import java.io.Serializable;

public class Progress implements Serializable {

    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize;
    public long currentSize;
    public int status;
    public int priority;
    public long date;
    public transient Throwable exception;
    /**
     * OkGo's Progress also has extra2, extra3 and speed; this stub has only extra1.
     */
    public Serializable extra1;
}
