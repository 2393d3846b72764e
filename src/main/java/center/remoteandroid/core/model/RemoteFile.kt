/*
 * Declares a kotlinx-serializable data class for one file or directory entry; parentId may be
 * null, and modifiedAt and checksumStatus are plain strings.
 */
package center.remoteandroid.core.model

import kotlinx.serialization.Serializable

@Serializable data class RemoteFile(
    val id: String, val parentId: String?, val name: String, val relativePath: String,
    val mimeType: String, val size: Long, val modifiedAt: String, val isDirectory: Boolean,
    val readable: Boolean, val previewSupported: Boolean, val checksumStatus: String
)
