/*
 * Checks the shared model's constants and its JSON form with kotlinx.serialization's default Json:
 * a file record survives a round trip, and enums travel as their constant names.
 */
package center.remoteandroid

import center.remoteandroid.core.model.DeviceState
import center.remoteandroid.core.model.PROTOCOL_VERSION
import center.remoteandroid.core.model.RemoteFile
import center.remoteandroid.core.model.SIGNATURE_ALGORITHM
import center.remoteandroid.core.model.TransferDirection
import center.remoteandroid.core.ui.CoreUiModule
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class ModelTest {
    @Test
    fun sharedModelEncodesAndDecodes() {
        assertEquals(listOf(1, "ECDSA_P256_SHA256", "core-ui"), listOf(PROTOCOL_VERSION, SIGNATURE_ALGORITHM, CoreUiModule.NAME))
        val file = RemoteFile("f1", null, "a.txt", "docs/a.txt", "text/plain", 3, "2026-01-01T00:00:00Z", false, true, true, "OK")
        val json = Json.encodeToString(file)
        // The null value has to appear in the output as an explicit field rather than being left
        // out.
        assertTrue(json, json.contains("\"parentId\":null"))
        assertEquals(file, Json.decodeFromString<RemoteFile>(json))
        // An enum encodes as its name in quotes, and the same form decodes back.
        assertEquals("\"STREAMING_MIC\"", Json.encodeToString(DeviceState.STREAMING_MIC))
        assertEquals(TransferDirection.REMOTE_TO_CONTROLLER, Json.decodeFromString<TransferDirection>("\"REMOTE_TO_CONTROLLER\""))
    }
}
