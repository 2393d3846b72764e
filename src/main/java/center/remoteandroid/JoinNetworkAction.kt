/*
 * Joins the network for the typed code, then clears the input, reports success and reloads
 * devices.
 */
package center.remoteandroid

import androidx.compose.runtime.MutableState

suspend fun joinNetworkAndReload(
    api: Api,
    inputCodeState: MutableState<String>,
    statusState: MutableState<String>,
    devicesState: MutableState<List<Device>>,
) {
    // If joining throws, the code stays in the input and later steps are skipped.
    api.joinNetwork(inputCodeState.value)
    inputCodeState.value = ""
    statusState.value = "Телефон добавлен"
    devicesState.value = api.devices()
}
