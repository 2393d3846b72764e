/*
 * Hilt-enabled application class whose onCreate calls RemoteAccessService.ensureChannel after the
 * base Application setup.
 */
package center.remoteandroid

import android.app.Application
import center.remoteandroid.service.RemoteAccessService
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class RemoteApp : Application() {
    override fun onCreate() {
        super.onCreate()
        RemoteAccessService.ensureChannel(this)
    }
}
