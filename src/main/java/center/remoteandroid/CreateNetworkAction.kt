/*
 * Asks the server for a new network and shows its code with a status message.
 */
package center.remoteandroid

import androidx.compose.runtime.MutableState

suspend fun createNetworkAndReport(api: Api, codeState: MutableState<String>, statusState: MutableState<String>) {
    codeState.value = api.createNetwork().code
    statusState.value = "Сеть создана"
}
