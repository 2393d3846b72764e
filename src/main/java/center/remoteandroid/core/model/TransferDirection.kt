/*
 * Declares a kotlinx-serializable enum with a single transfer direction, REMOTE_TO_CONTROLLER.
 */
package center.remoteandroid.core.model

import kotlinx.serialization.Serializable

@Serializable
enum class TransferDirection { REMOTE_TO_CONTROLLER }
