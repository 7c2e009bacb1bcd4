/*
 * Builds the app's external files path ending in "PanoViewer/" once, and exposes it as rootDir.
 */
package com.brinovio.vrPano.utils

import com.brinovio.vrPano.view.VRApp

class AppPaths {

    companion object {
        private val rootPath = VRApp.appContext.getExternalFilesDir(null)?.absolutePath + "/PanoViewer/"

        @JvmStatic
        val rootDir: String
            get() = rootPath
    }

}
