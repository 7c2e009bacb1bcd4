/*
 * Checks runtime permissions without asking the user. requestPermissions returns, in the order
 * given, the permissions the activity does not hold. checkPermissions is true only when that list
 * is empty. PermissionRequester uses requestPermissions to decide what to send to the system.
 */
package com.brinovio.vrPano.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 运行时权限的检查
 */
public class BaseMPermission {

    private static final String TAG = "BaseMPermission";

    /**
     * 找出尚未授予、需要请求的权限
     *
     * @param log 为true时把每个尚未授予的权限写入日志
     * @return 尚未授予的权限，全部已授予时为空
     */
    public static List<String> requestPermissions(boolean log, Activity activity, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            // Any result other than PERMISSION_GRANTED counts as not granted. A permission passed
            // twice and not granted appears twice in the result.
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
                if (log) {
                    Log.i(TAG, "not granted: " + permission);
                }
            }
        }
        return denied;
    }

    /**
     * 检查权限是否已全部授予
     *
     * @param log 为true时把每个尚未授予的权限写入日志
     */
    public static boolean checkPermissions(boolean log, Activity activity, String... permissions) {
        // With no permissions passed, the list is empty and this returns true.
        return requestPermissions(log, activity, permissions).isEmpty();
    }
}
