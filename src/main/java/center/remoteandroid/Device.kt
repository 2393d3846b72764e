/*
 * Serializable record of one device as returned by the device list.
 */
package center.remoteandroid

import kotlinx.serialization.Serializable

@Serializable data class Device(val id: String, val name: String, val role: String, val platform: String, val status: String)
