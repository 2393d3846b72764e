/*
 * Serializable join request with a code; @EncodeDefault keeps the default device name, role and
 * platform in encoded output.
 */
package center.remoteandroid

import kotlinx.serialization.EncodeDefault
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable

@OptIn(ExperimentalSerializationApi::class)
@Serializable
data class NetworkJoinRequest(
    val code: String,
    @EncodeDefault val deviceName: String = "Android",
    @EncodeDefault val role: String = "BOTH",
    @EncodeDefault val platform: String = "ANDROID"
)
