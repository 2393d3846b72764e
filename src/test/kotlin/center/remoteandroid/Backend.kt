package center.remoteandroid

import android.content.Context
import java.io.File
import org.junit.rules.ExternalResource
import org.robolectric.RuntimeEnvironment

/** Runs stubs/BackendStub.java on a free port, with its own copy of the update file, and points the app's setting at it. */
class Backend : ExternalResource() {
    val updateFile: File = File.createTempFile("update", ".json")
    lateinit var base: String
    private lateinit var process: Process

    override fun before() {
        File("stubs/update.json").copyTo(updateFile, overwrite = true)
        // Port 0 lets the stub take a free port, so parallel runs don't clash.
        process = ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/BackendStub.java", "0", updateFile.path)
            .redirectErrorStream(true).start()
        // Blocks until the stub prints its first line; the base it gives ends in /apk.
        base = process.inputStream.bufferedReader().readLine().substringAfter("listening on ")
        point(base)
    }

    override fun after() {
        process.destroy()
        updateFile.delete()
    }

    fun point(url: String) {
        RuntimeEnvironment.getApplication().getSharedPreferences("remote_android", Context.MODE_PRIVATE)
            .edit().putString("backend", url).commit()
    }
}
