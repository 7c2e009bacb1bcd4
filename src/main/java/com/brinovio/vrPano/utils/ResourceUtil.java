/*
 * Returns the app's Resources through VRApp.appContext, which VRApp.onCreate must set first.
 */
package com.brinovio.vrPano.utils;

import android.content.res.Resources;

import com.brinovio.vrPano.view.VRApp;

public class ResourceUtil {
    public static Resources getAppResources() {
        return VRApp.appContext.getResources();
    }
}
