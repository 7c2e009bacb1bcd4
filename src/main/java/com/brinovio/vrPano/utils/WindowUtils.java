/*
 * Sets the opacity of an activity's whole window by writing to its layout parameters.
 */
package com.brinovio.vrPano.utils;

import android.app.Activity;
import android.view.WindowManager;

/**
 * 窗口工具
 */
public class WindowUtils {

    /**
     * 设置窗口透明度
     *
     * @param alpha 0（全透明）到255（不透明）
     */
    public static void setWindowAlpha(Activity activity, int alpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        // Scales the 0–255 input to the float range 0.0–1.0, so 128 gives about 0.502; values
        // outside 0–255 are passed on as they are.
        lp.alpha = alpha / 255f;
        activity.getWindow().setAttributes(lp);
    }
}
