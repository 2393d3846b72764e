package center.remoteandroid

import kotlinx.serialization.Serializable

/**
 * Serialized request body; the defaults fill deviceName, role and platform when only a code is
 * given.
 */
@Serializable
data class NetworkJoinRequest(
    val code: String,
    val deviceName: String = "Android",
    val role: String = "BOTH",
    val platform: String = "ANDROID"
)
