/*
 * Fetches update info and reports whether it is newer than the installed version.
 */
package center.remoteandroid

import androidx.compose.runtime.MutableState

suspend fun checkUpdateAndReport(api: Api, updateState: MutableState<UpdateInfo?>, statusState: MutableState<String>) {
    val info = api.updateInfo()
    // Only a strictly greater code counts, so equal codes leave null.
    updateState.value = if (info.versionCode > CURRENT_VERSION_CODE) info else null
    statusState.value = if (updateState.value == null) "Установлена последняя версия" else "Доступно обновление ${info.versionName}"
}
