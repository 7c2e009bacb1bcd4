/*
 * Reacts to a finished download by finding the APK recorded under the "ApkID" preference, checking
 * that it is this app's package signed with the same certificates, and opening the system
 * installer on it. getDownloadedApk reads the id that UpdateChecker saves when it queues the
 * download. isSignedLikeThisApp then gates the launch. Any exception along the way is logged, and
 * no install is started.
 */
package com.brinovio.vrPano.update

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.content.FileProvider
import android.text.TextUtils
import android.util.Log
import com.brinovio.vrPano.utils.PrefsUtil
import java.io.File

class APKDownloadReceiver : BroadcastReceiver() {
    // Looks up the finished download stored under "ApkID" and returns its local file, or null.
    private fun getDownloadedApk(context: Context): File? {
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        // -1 means no download id has been saved, so the lookup is skipped and null is returned.
        val id = PrefsUtil.getLong(context, "ApkID", -1L)
        if (id != -1L) {
            val query = DownloadManager.Query()
            query.setFilterById(id)
            // Because only successful downloads match, a failed or still-running download yields
            // no row and ends in null.
            query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL)
            val cur = manager.query(query)
            if (cur != null) {
                if (cur.moveToFirst()) {
                    val fileUri = cur.getString(cur.getColumnIndex("local_uri"))
                    if (!TextUtils.isEmpty(fileUri)) {
                        // The cursor is closed before this early return; the paths with no row or
                        // an empty URI close it below.
                        cur.close()
                        return File(Uri.parse(fileUri).path)
                    }
                }
                cur.close()
            }
        }
        return null
    }

    // Accepts the archive only if it is this app's package, signed with the same certificates.
    private fun isSignedLikeThisApp(context: Context, file: File): Boolean {
        val pm = context.packageManager
        // A null result means the archive could not be parsed, and it is rejected.
        val archive = pm.getPackageArchiveInfo(file.path, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != context.packageName) return false
        val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        val archiveSigs = archive.signatures ?: return false
        val installedSigs = installed.signatures ?: return false
        // Set comparison ignores order and duplicates; the emptiness check stops two empty
        // signature arrays from counting as a match.
        return archiveSigs.isNotEmpty() && archiveSigs.toSet() == installedSigs.toSet()
    }

    override fun onReceive(context: Context, intent: Intent?) {
        // A null intent or action compares unequal, so other broadcasts and null input do nothing.
        if (intent?.action.equals("android.intent.action.DOWNLOAD_COMPLETE")) {
            try {
                val file = getDownloadedApk(context)
                if (file != null && isSignedLikeThisApp(context, file)) {
                    val installIntent = Intent(Intent.ACTION_VIEW)
                    // NEW_TASK is needed because a receiver's context is not an activity.
                    installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    val apkUri: Uri?
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                        apkUri = FileProvider.getUriForFile(context, "com.brinovio.vrPano.fileProvider", file)
                        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                    } else {
                        apkUri = Uri.fromFile(file)
                        installIntent.setDataAndType(apkUri, "application/vnd.android.package-archive")
                    }
                    context.startActivity(installIntent)
                }
            } catch (e: Exception) {
                Log.e("APKDownloadReceiver", e.toString())
            }
        }

    }
}
