/*
 * Fetches an update descriptor on a background thread, compares its Android versionCode with the
 * installed one, and, if it is newer, offers a dialog whose confirm button queues the APK with
 * DownloadManager. checkForUpdate must run first, because it stores the context and toast flag
 * that the dialog, the download and the handler read later. The download id is saved under
 * "ApkID", and an APKDownloadReceiver is registered so the finished file can be verified and
 * installed. Request failures reach the handler as messages. Error toasts and the up-to-date toast
 * appear only when showToasts is true.
 */
package com.brinovio.vrPano.update

import android.app.AlertDialog
import android.app.DownloadManager
import android.content.Context
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.util.Log
import android.widget.Toast
import com.brinovio.vrPano.R
import com.brinovio.vrPano.bean.UpdateInfo
import com.brinovio.vrPano.utils.JsonUtils
import com.brinovio.vrPano.utils.PrefsUtil
import com.brinovio.vrPano.utils.ThreadUtils
import com.brinovio.vrPano.view.VRApp
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class UpdateChecker {
    private lateinit var context: Context
    private var showToasts = false
    /**
     * Set from the fetched descriptor before the dialog can appear, so the download name carries
     * the offered version; for example, "2.1" gives PanoViewer2.1.apk.
     */
    private var versionName = ""

    // 1001: the update request failed with an I/O error, 1002: any other failure
    internal val handler = object : Handler() {
        override fun handleMessage(message: Message) {
            // Background checks stay silent on errors.
            if (showToasts) {
                when (message.what) {
                    1001 -> Toast.makeText(VRApp.appContext, R.string.net_error, Toast.LENGTH_SHORT).show()
                    1002 -> Toast.makeText(VRApp.appContext, R.string.net_keep, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun showUpdateDialog(info: UpdateInfo) {
        val builder = AlertDialog.Builder(context)
        builder.setTitle(R.string.version_update)
        builder.setCancelable(true)
        builder.setMessage(context.getString(R.string.new_version) + info.android.versionName)
        builder.setPositiveButton(
            R.string.now_update
        ) { _, _ ->
            startDownload(info.android.url)
        }
        builder.setNegativeButton(
            R.string.next_time_update
        ) { dialog, _ -> dialog.dismiss() }
        builder.show()
    }

    private fun startDownload(url: String) {
        val request = DownloadManager.Request(Uri.parse(url))
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        request.setTitle(context.getString(R.string.app_name))
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "PanoViewer$versionName.apk")
        val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = downloadManager.enqueue(request)
        // APKDownloadReceiver reads this id back; a later download overwrites it.
        PrefsUtil.putLong(context, "ApkID", downloadId)
        context.registerReceiver(APKDownloadReceiver(), IntentFilter("android.intent.action.DOWNLOAD_COMPLETE"))
    }

    fun checkForUpdate(context: Context, showToasts: Boolean) {
        this.context = context
        this.showToasts = showToasts

        Thread {
            // The one-second connect timeout keeps an unreachable server from holding up the check
            // for long.
            val okHttpClient = OkHttpClient.Builder().connectTimeout(1L, TimeUnit.SECONDS).build()
            val request = Request.Builder().get().addHeader("lz-ua", "lz-android,1")
                .addHeader("LangCode", VRApp.languageCode)
                .url("http://admin.panoviewer.example/updateinfo.txt").build()
            try {
                val response: Response? = okHttpClient.newCall(request).execute()
                // A null response ends the thread without showing any toast.
                if (response == null) {
                    return@Thread
                }
                // A null body throws here and is reported as message 1002.
                val info = JsonUtils.fromJson(response.body()!!.string(), UpdateInfo::class.java)
                val currentVersionCode = getVersionCode(VRApp.appContext)
                versionName = info.android.versionName
                // The comparison is strict, so equal codes count as up to date. Remote 12 against
                // installed 11 shows the dialog, while 12 against 12 shows the newest toast only
                // when showToasts is true.
                if (info.android.versionCode > currentVersionCode) {
                    // The dialog and the toasts are created on the main thread, hence the hop.
                    ThreadUtils.runOnMainThread(Runnable {
                        showUpdateDialog(info)
                    })
                } else if (this.showToasts) {
                    ThreadUtils.runOnMainThread(Runnable {
                        Toast.makeText(VRApp.appContext, R.string.newest, Toast.LENGTH_SHORT)
                            .show()
                    })
                }
            } catch (e: IOException) {
                // IOException is caught before the general Exception, so network errors map to
                // 1001 and everything else to 1002.
                val message = handler.obtainMessage()
                message.what = 1001
                message.sendToTarget()
                e.printStackTrace()
            } catch (e: Exception) {
                val message = handler.obtainMessage()
                message.what = 1002
                message.sendToTarget()
                e.printStackTrace()
            }
        }.start()
    }

    companion object {
        @JvmStatic
        fun getVersionCode(context: Context): Int {
            var versionCode: Int
            try {
                // The lookup uses a fixed package name; on failure it yields -1, which makes any
                // non-negative remote code look newer.
                versionCode = context.packageManager.getPackageInfo("com.brinovio.vrPano", 0).versionCode
            } catch (e: Exception) {
                versionCode = -1
                Log.e("msg", e.message!!)
            }
            return versionCode
        }
    }
}
