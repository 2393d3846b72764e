/*
 * Serializable update description: version code and name, APK URL and release notes.
 */
package center.remoteandroid

import kotlinx.serialization.Serializable

@Serializable
data class UpdateInfo(
    val versionCode: Int,
    val versionName: String,
    val apkUrl: String,
    val notes: String
)
