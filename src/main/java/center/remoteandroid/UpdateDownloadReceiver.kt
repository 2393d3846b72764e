/*
 * Launches the package installer for a downloaded update APK when DownloadManager reports a
 * finished download. onReceive runs its checks in order: the download id is valid, the fixed APK
 * file exists, the download record matches that file, and the APK's package and signers match the
 * installed app. A failed check returns without any installer prompt.
 */
package center.remoteandroid

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.core.content.FileProvider
import java.io.File

class UpdateDownloadReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        // A missing extra yields -1, so any negative id ends handling.
        if (downloadId < 0) return
        val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "remote-android-update.apk")
        if (!file.exists()) return
        // A successful download with a different id or target path is ignored.
        if (!isCompletedDownloadOf(context, downloadId, file)) return
        if (!matchesInstalledSigner(context, file)) return
        // The content URI and read-grant flag let the installer read the APK without direct file
        // access.
        val uri = FileProvider.getUriForFile(context, "center.remoteandroid.debug.fileprovider", file)
        val open = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        context.startActivity(open)
    }

    /**
     * Returns true only when the record for this id has a successful status and a local URI that
     * resolves to the file's canonical path; a missing service, cursor, row, URI or path gives
     * false.
     */
    private fun isCompletedDownloadOf(context: Context, downloadId: Long, file: File): Boolean {
        val dm = context.getSystemService(DownloadManager::class.java) ?: return false
        dm.query(DownloadManager.Query().setFilterById(downloadId))?.use { cursor ->
            if (!cursor.moveToFirst()) return false
            val status = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS))
            if (status != DownloadManager.STATUS_SUCCESSFUL) return false
            val local = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI)) ?: return false
            val path = Uri.parse(local).path ?: return false
            return File(path).canonicalPath == file.canonicalPath
        }
        return false
    }

    /**
     * Requires the same package name, then compares certificates via SigningInfo on Android P and
     * later, or the deprecated signatures array before that.
     */
    private fun matchesInstalledSigner(context: Context, file: File): Boolean {
        val pm = context.packageManager
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val flags = PackageManager.GET_SIGNING_CERTIFICATES
            val archive = pm.getPackageArchiveInfo(file.absolutePath, flags) ?: return false
            if (archive.packageName != context.packageName) return false
            val candidate = archive.signingInfo ?: return false
            val installed = pm.getPackageInfo(context.packageName, flags).signingInfo ?: return false
            // A single-signer APK offers its certificate history, so a rotated key still passes.
            // Each installed signer must appear in the candidate set, and an empty installed set
            // fails.
            val known = if (candidate.hasMultipleSigners()) candidate.apkContentsSigners else candidate.signingCertificateHistory
            val current = installed.apkContentsSigners
            return current.isNotEmpty() && known.toSet().containsAll(current.toList())
        }
        @Suppress("DEPRECATION")
        val archive = pm.getPackageArchiveInfo(file.absolutePath, PackageManager.GET_SIGNATURES) ?: return false
        if (archive.packageName != context.packageName) return false
        @Suppress("DEPRECATION")
        val installed = pm.getPackageInfo(context.packageName, PackageManager.GET_SIGNATURES)
        @Suppress("DEPRECATION")
        val candidateSigs = archive.signatures?.toSet() ?: return false
        @Suppress("DEPRECATION")
        val installedSigs = installed.signatures?.toSet() ?: return false
        // Before P, the two signature sets must be equal and non-empty.
        return installedSigs.isNotEmpty() && candidateSigs == installedSigs
    }
}
