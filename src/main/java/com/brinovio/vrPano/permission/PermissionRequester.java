/*
 * Collects a request code and a permission list, then asks the system only for the permissions
 * still missing. request reads both fields at the moment it is called, so setPermissions must come
 * before it.
 */
package com.brinovio.vrPano.permission;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;

import java.util.List;

/**
 * 运行时权限的请求：with(activity).setRequestCode(n).setPermissions(...).request()，
 * 只请求尚未授予的权限，结果回到activity的onRequestPermissionsResult(n, ...)
 */
public class PermissionRequester {

    private final Activity activity;
    /**
     * Stays 0 when setRequestCode is never called.
     */
    private int requestCode;
    private String[] permissions;

    private PermissionRequester(Activity activity) {
        this.activity = activity;
    }

    public static PermissionRequester with(Activity activity) {
        return new PermissionRequester(activity);
    }

    public PermissionRequester setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public PermissionRequester setPermissions(String... permissions) {
        this.permissions = permissions;
        return this;
    }

    public void request() {
        List<String> denied = BaseMPermission.requestPermissions(false, activity, permissions);
        // When every permission is already granted, nothing is sent, so the activity gets no
        // onRequestPermissionsResult callback for this request code.
        if (!denied.isEmpty()) {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[denied.size()]), requestCode);
        }
    }
}
