/*
 * Declares a kotlinx-serializable enum of seven device states, encoded by constant name.
 */
package center.remoteandroid.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class DeviceState { DISABLED, READY_FILES, ARMED_MEDIA, STREAMING_CAMERA, STREAMING_MIC, OFFLINE, ERROR }
