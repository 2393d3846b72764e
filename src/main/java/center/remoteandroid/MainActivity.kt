/*
 * Builds the single Compose screen for creating or joining a network, listing its devices and
 * fetching app updates. RemoteAndroidApp owns all UI state and one Api instance and hands values
 * plus callbacks down to the two panels, which only render and call back. Create, join, refresh
 * and check each go through run, which raises one shared busy flag that disables those buttons
 * until the coroutine ends and reports failures in the status line. Screen width only decides
 * whether the same panels sit side by side or stacked. Installing an update enqueues a system
 * download, and only when the URL's scheme and host match BASE_URL.
 */
package center.remoteandroid

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import center.remoteandroid.service.RemoteAccessService
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

/**
 * Hilt entry point; the whole UI is RemoteAndroidApp inside the app theme.
 */
@AndroidEntryPoint class MainActivity : ComponentActivity() { override fun onCreate(savedInstanceState: Bundle?) { super.onCreate(savedInstanceState); startForegroundService(Intent(this, RemoteAccessService::class.java)); setContent { RemoteAndroidTheme { RemoteAndroidApp() } } } }

/**
 * Plain MaterialTheme with its default colors, typography and shapes.
 */
@Composable
fun RemoteAndroidTheme(content: @Composable () -> Unit) = MaterialTheme(content = content)

/**
 * Read only by isUpdateSource, and only its scheme and host are used.
 */
private const val BASE_URL = "https://apk.updates.example/apk"
/**
 * Compared with the fetched versionCode to choose the update button's label.
 */
internal const val CURRENT_VERSION_CODE = 4

/**
 * Holds every piece of screen state; the panels below receive copies of the values plus lambdas
 * that write back into these holders.
 */
@Composable
fun RemoteAndroidApp() {
    val context = LocalContext.current
    // Kept across recompositions, so preferences and the HTTP client are created once per
    // composition rather than on every redraw.
    val api = remember { Api(context) }
    // One flag for all actions: while any run block is active, create, join, refresh and check are
    // disabled.
    var busy by remember { mutableStateOf(false) }
    // The holder and its delegated var point at the same state, so writes made by helpers through
    // the holder redraw this screen.
    val codeState = remember { mutableStateOf("") }
    var code by codeState
    val inputState = remember { mutableStateOf("") }
    var input by inputState
    val devicesState = remember { mutableStateOf(emptyList<Device>()) }
    var devices by devicesState
    val updateState = remember { mutableStateOf<UpdateInfo?>(null) }
    val update by updateState
    val statusState = remember { mutableStateOf("") }
    var status by statusState
    val scope = rememberCoroutineScope()

    // Runs an action in the background, marking the UI busy and reporting failures in the status line.
    fun run(block: suspend () -> Unit) {
        // The coroutine belongs to the composition scope, so leaving the screen cancels an action
        // still in flight.
        scope.launch {
            busy = true
            try {
                block()
            } catch (error: Exception) {
                // Any exception gives the same generic message; the error itself is not shown.
                status = "Не удалось выполнить действие"
            } finally {
                // Runs on success and on failure alike, so a thrown request never leaves the
                // buttons disabled.
                busy = false
            }
        }
    }

    // Replaces the whole list with the server response; on failure the previous list stays and
    // only the status changes.
    fun refresh() = run {
        devices = api.devices()
        status = "Сеть обновлена"
    }

    BoxWithConstraints(Modifier.fillMaxSize()) {
        // At 600 dp or more, for example a 700 dp tablet, the panels share the row with equal
        // weight; at 599 dp they stack in a column.
        val wide = maxWidth >= 600.dp
        if (wide) {
            Row(
                Modifier.fillMaxSize().padding(32.dp),
                horizontalArrangement = Arrangement.spacedBy(32.dp),
                verticalAlignment = Alignment.Top,
            ) {
                NetworkPanel(
                    modifier = Modifier.weight(1f),
                    api = api,
                    busy = busy,
                    code = code,
                    input = input,
                    setCode = { code = it },
                    setInput = { input = it },
                    create = { run { createNetworkAndReport(api, codeState, statusState) } },
                    join = { run { joinNetworkAndReload(api, inputState, statusState, devicesState) } },
                    status = status,
                )
                DevicePanel(
                    modifier = Modifier.weight(1f),
                    devices = devices,
                    busy = busy,
                    refresh = { refresh() },
                    update = update,
                    status = status,
                    check = { run { checkUpdateAndReport(api, updateState, statusState) } },
                    install = { info -> installApk(context, info) },
                )
            }
        } else {
            Column(
                Modifier.fillMaxSize().padding(20.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
                horizontalAlignment = Alignment.Start,
            ) {
                NetworkPanel(
                    modifier = Modifier.fillMaxWidth(),
                    api = api,
                    busy = busy,
                    code = code,
                    input = input,
                    setCode = { code = it },
                    setInput = { input = it },
                    create = { run { createNetworkAndReport(api, codeState, statusState) } },
                    join = { run { joinNetworkAndReload(api, inputState, statusState, devicesState) } },
                    status = status,
                )
                DevicePanel(
                    modifier = Modifier.fillMaxWidth(),
                    devices = devices,
                    busy = busy,
                    refresh = { refresh() },
                    update = update,
                    status = status,
                    check = { run { checkUpdateAndReport(api, updateState, statusState) } },
                    install = { info -> installApk(context, info) },
                )
            }
        }
    }
}

@Composable
private fun NetworkPanel(
    modifier: Modifier,
    api: Api,
    busy: Boolean,
    code: String,
    input: String,
    setCode: (String) -> Unit,
    setInput: (String) -> Unit,
    create: () -> Unit,
    join: () -> Unit,
    status: String,
) {
    Card(modifier) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Text("Личная сеть", style = MaterialTheme.typography.headlineSmall)
            Button(
                onClick = create,
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
            ) { Text("Создать код сети") }
            if (code.isNotBlank()) {
                Text("КОД СЕТИ  $code", style = MaterialTheme.typography.headlineMedium)
            }
            // Because the filter runs before take, pasting 12a3456789 leaves 123456 in the field.
            OutlinedTextField(
                value = input,
                // Only digits are accepted, at most six of them.
                onValueChange = { setInput(it.filter(Char::isDigit).take(6)) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("6значный номер сети") },
                singleLine = true,
            )
            Button(
                onClick = join,
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy && input.length == 6,
            ) { Text("Подключиться") }
            // Status is shown only in this panel, even though both panels receive it.
            if (status.isNotBlank()) Text(status)
        }
    }
}

@Composable
private fun DevicePanel(
    modifier: Modifier,
    devices: List<Device>,
    busy: Boolean,
    refresh: () -> Unit,
    update: UpdateInfo?,
    status: String,
    check: () -> Unit,
    install: (UpdateInfo) -> Unit,
) {
    Card(modifier) {
        Column(
            modifier = Modifier.padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.Top,
            ) {
                Text("Устройства", style = MaterialTheme.typography.titleLarge)
                TextButton(onClick = refresh, enabled = !busy) { Text("Обновить") }
            }
            // The empty-list text appears alongside the LazyColumn, which then draws no rows.
            if (devices.isEmpty()) Text("Пока нет подключённых устройств")
            // The list grows with its content up to 220 dp and scrolls beyond that, so a long
            // device list does not push the update section off screen.
            LazyColumn(
                modifier = Modifier.heightIn(max = 220.dp),
                verticalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                items(devices) { device ->
                    Text("• ${device.name} (${device.platform})")
                }
            }
            HorizontalDivider()
            Text("Версия приложения", style = MaterialTheme.typography.titleMedium)
            Button(
                onClick = check,
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
            ) { Text("Проверить обновления") }
            // Stays hidden until a check has succeeded and stored an UpdateInfo.
            if (update != null) {
                // Unlike the other buttons this one is not tied to busy, so it stays clickable
                // while another action runs.
                Button(
                    onClick = { install(update) },
                    modifier = Modifier.fillMaxWidth(),
                ) {
                    // With CURRENT_VERSION_CODE 4, a fetched versionCode 5 shows the upgrade label
                    // and 4 or lower shows the up-to-date label; both labels keep the same
                    // onClick.
                    Text(if (update.versionCode > CURRENT_VERSION_CODE) "Обновить до ${update.versionName}" else "Текущая версия актуальна")
                }
            }
        }
    }
}

/**
 * Only hands the APK to DownloadManager; the file is saved under a fixed name in the public
 * Downloads folder, and the completion notification stays visible.
 */
private fun installApk(context: Context, info: UpdateInfo) {
    val uri = Uri.parse(info.apkUrl)
    // A URL from another scheme or host is dropped silently, with no status message.
    if (!isUpdateSource(uri)) return
    val request = DownloadManager.Request(uri)
        .setTitle("Remote Android ${info.versionName}")
        .setMimeType("application/vnd.android.package-archive")
        .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
        .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "remote-android-update.apk")
    context.getSystemService(DownloadManager::class.java).enqueue(request)
}

/**
 * Scheme and host are compared case-insensitively; path, port and query are not checked, so any
 * file on the matching host passes.
 */
private fun isUpdateSource(uri: Uri): Boolean {
    val base = Uri.parse(BASE_URL)
    return uri.scheme.equals(base.scheme, ignoreCase = true) &&
        uri.host != null && uri.host.equals(base.host, ignoreCase = true)
}
