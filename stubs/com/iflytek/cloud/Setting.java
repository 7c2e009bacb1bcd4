// Stand-in for the iFlytek speech SDK (a cloud service, not available): the SDK's log switch.
package com.iflytek.cloud;

public class Setting {

    public static void setShowLog(boolean showLog) {
        // The stand-in has no SDK log to show.
    }
}
