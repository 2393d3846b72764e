/*
 * Serializable response holding a code, an access token and a device id.
 */
package center.remoteandroid

import kotlinx.serialization.Serializable

@Serializable
data class NetworkResponse(
    val code: String,
    val accessToken: String,
    val deviceId: String
)
