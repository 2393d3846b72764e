/*
 * Robolectric tests of the receiver that handles a finished update download. Before each test, the
 * installed app is given a signer, the target APK file is created in the public Downloads folder,
 * and the package manager shadow is set to report the archive as the same package and signer.
 * download enqueues a request and sets the status the receiver will query. complete broadcasts the
 * completion, runs the main looper and returns any activity that was started. Only an intact,
 * successful download of the expected file, from the same package and signer, may open the
 * installer.
 */
package center.remoteandroid

import android.app.DownloadManager
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.net.Uri
import android.os.Environment
import android.os.Looper
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment

// Robolectric can't read signers from an archive file, so the package manager's shadow gives them.
@RunWith(RobolectricTestRunner::class)
class UpdateDownloadReceiverTest {
    private val app = RuntimeEnvironment.getApplication()
    private val file = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "remote-android-update.apk")
    private val downloads = app.getSystemService(DownloadManager::class.java)
    private val mine = Signature(byteArrayOf(1, 2, 3))

    /**
     * Builds a SigningInfo whose shadow reports the one given signer.
     */
    private fun signedBy(signer: Signature) = SigningInfo().also { shadowOf(it).setSignatures(arrayOf(signer)) }

    /**
     * Registers what parsing the archive at the download path returns, so tests can change the
     * package name or signer without a real APK.
     */
    private fun archive(pkg: String, signer: Signature) = shadowOf(app.packageManager)
        .setPackageArchiveInfo(file.absolutePath, PackageInfo().apply { packageName = pkg; signingInfo = signedBy(signer) })

    @Before
    fun installedAppAndDownload() {
        // The installed app's signer must be the same object's bytes as the archive's for the
        // match case to pass.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).signingInfo = signedBy(mine)
        file.parentFile!!.mkdirs()
        // As on a device, the public Download folder lies in external storage, FileProvider's external-path root.
        ShadowEnvironment.setExternalStorageDirectory(file.parentFile!!.parentFile!!.toPath())
        file.writeBytes(byteArrayOf(0x50, 0x4b))
        archive(app.packageName, mine)
    }

    /**
     * The status is set on the shadow request after enqueue, because the receiver reads the
     * download's state from DownloadManager.
     */
    private fun download(status: Int, name: String = file.name): Long {
        val id = downloads.enqueue(DownloadManager.Request(Uri.parse("https://apk.updates.example/apk/a.apk"))
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name))
        shadowOf(shadowOf(downloads).getRequest(id)).status = status
        return id
    }

    /**
     * A null id sends the broadcast without the id extra. nextStartedActivity pops the activity,
     * so a later call starts from empty.
     */
    private fun complete(id: Long?): Intent? {
        val intent = Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
        if (id != null) intent.putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id)
        app.sendBroadcast(intent)
        shadowOf(Looper.getMainLooper()).idle()
        return shadowOf(app).nextStartedActivity
    }

    @Test
    fun completedSignedDownloadOpensInstaller() {
        val open = complete(download(DownloadManager.STATUS_SUCCESSFUL))!!
        assertEquals(Intent.ACTION_VIEW, open.action)
        // The APK is handed out as a FileProvider content URI under the downloads path, with read
        // permission granted so the installer can read it.
        assertEquals("content://center.remoteandroid.debug.fileprovider/downloads/remote-android-update.apk", open.data.toString())
        assertEquals("application/vnd.android.package-archive", open.type)
        assertTrue(open.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun failedChecksOpenNothing() {
        // Each check below breaks exactly one condition and resets the ones before it, so a null
        // result can be traced to that condition alone.
        val ok = download(DownloadManager.STATUS_SUCCESSFUL)
        assertNull("no download id", complete(null))
        assertNull("not completed", complete(download(DownloadManager.STATUS_RUNNING)))
        // This download succeeds, but into other.apk rather than the expected file name.
        assertNull("completed into another file", complete(download(DownloadManager.STATUS_SUCCESSFUL, "other.apk")))
        archive("other.app", mine)
        assertNull("other package", complete(ok))
        archive(app.packageName, Signature(byteArrayOf(9)))
        assertNull("other signer", complete(ok))
        file.delete()
        // Package and signer match again, so only the deleted file remains as a reason to open
        // nothing.
        archive(app.packageName, mine)
        assertNull("missing file", complete(ok))
    }
}
