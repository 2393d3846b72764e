/*
 * Compose tests that drive MainActivity against the local backend that Backend starts and that the
 * "backend" preference points at. Rule order 0 starts that server and writes the preference before
 * the order 1 rule launches the activity. Requests finish asynchronously, so each step clicks a
 * button and then polls the semantics tree for the text it expects. The tests cover network create
 * and join, the device list, the update check and download, and how failures are reported.
 */
package center.remoteandroid

import android.app.DownloadManager
import android.os.Environment
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.assert
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Tall enough that the devices card, below the network card, is on screen to be clicked.
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class NetworkTest {
    @get:Rule(order = 0) val backend = Backend()
    @get:Rule(order = 1) val rule = createAndroidComposeRule<MainActivity>()

    /**
     * The code input is the only node that accepts text, so a second text field would make this
     * lookup fail.
     */
    private val field get() = rule.onNode(hasSetTextAction())

    private fun click(text: String) = rule.onNodeWithText(text).performClick()

    /**
     * Uses onAllNodes so that zero matches gives false instead of throwing, which lets tests check
     * that text is absent.
     */
    private fun shown(text: String, substring: Boolean = false) = rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

    /**
     * Polls for up to 15 seconds and throws on timeout, since backend answers reach the UI only
     * after the request completes.
     */
    private fun waitFor(text: String, substring: Boolean = false) = rule.waitUntil(15_000) { shown(text, substring) }

    /**
     * Takes the single node that contains the label and keeps what follows it, trimmed. For
     * example, a node reading "КОД СЕТИ 042917" gives "042917".
     */
    private fun createNetwork(): String {
        click("Создать код сети")
        waitFor("КОД СЕТИ", substring = true)
        return rule.onAllNodesWithText("КОД СЕТИ", substring = true).fetchSemanticsNodes().single()
            .config[SemanticsProperties.Text].single().text.substringAfter("КОД СЕТИ").trim()
    }

    @Test
    fun createShowsNetworkCode() {
        val code = createNetwork()
        // matches needs the whole string to be six digits, so a code of five digits, or one with a
        // separator, fails.
        assertTrue(code, Regex("\\d{6}").matches(code))
        rule.onNodeWithText("Сеть создана").assertExists()
    }

    @Test
    fun codeFieldKeepsSixDigitsAndEnablesJoin() {
        // Only the digits 1, 2, 3 and 4 survive the filter, which is fewer than six, so join stays
        // disabled.
        field.performTextInput("12a3-4")
        rule.onNodeWithText("Подключиться").assertIsNotEnabled()
        // The digits here are 12345678. The field keeps the first six, 123456, and that full code
        // enables join.
        field.performTextReplacement("12 34-5678")
        field.assert(hasText("123456"))
        rule.onNodeWithText("Подключиться").assertIsEnabled()
    }

    @Test
    fun joinClearsFieldAndListsThePhone() {
        field.performTextInput(createNetwork())
        click("Подключиться")
        waitFor("Телефон добавлен")
        waitFor("• Android (ANDROID)")
        field.assert(hasText(""))
    }

    @Test
    fun unknownCodeFailsAndKeepsTypedCode() {
        // No network was created in this test, so the backend knows no code and refuses the join.
        // The typed code must stay in the field and the button must come back.
        field.performTextInput("000000")
        click("Подключиться")
        waitFor("Не удалось выполнить действие")
        field.assert(hasText("000000"))
        rule.onNodeWithText("Подключиться").assertIsEnabled()
    }

    @Test
    fun refreshListsTheNetworksDevices() {
        val code = createNetwork()
        click("Обновить")
        waitFor("Сеть обновлена")
        // Creating a network adds no device to it on this backend, so the first refresh shows the
        // empty-list text.
        rule.onNodeWithText("Пока нет подключённых устройств").assertExists()
        // Another device joins the network from elsewhere.
        val join = URL("${backend.base}/api/v1/network/join").openConnection() as HttpURLConnection
        join.requestMethod = "POST"
        join.doOutput = true
        join.outputStream.write("""{"code":"$code","deviceName":"Ноутбук","role":"CONTROLLER","platform":"WINDOWS"}""".toByteArray())
        // Reading responseCode sends the request. The backend rejects a body that lacks code,
        // deviceName, role or platform.
        assertEquals(200, join.responseCode)
        click("Обновить")
        waitFor("• Ноутбук (WINDOWS)")
        assertEquals(false, shown("Пока нет подключённых устройств"))
    }

    @Test
    fun updateCheckOffersOnlyNewerVersion() {
        click("Проверить обновления")
        waitFor("Доступно обновление 1.1.0")
        rule.onNodeWithText("Обновить до 1.1.0").assertExists()
        // The update file is read again on every check, so the next check sees versionCode 4,
        // which the app must not treat as newer than what is installed.
        backend.updateFile.writeText("""{"versionCode":4,"versionName":"1.0.0","apkUrl":"https://apk.updates.example/apk/a.apk","notes":""}""")
        click("Проверить обновления")
        waitFor("Установлена последняя версия")
        assertEquals(false, shown("Обновить до 1.0.0"))
    }

    @Test
    fun updateButtonDownloadsOnlyFromUpdateSource() {
        val downloads = shadowOf(rule.activity.getSystemService(DownloadManager::class.java))
        click("Проверить обновления")
        waitFor("Обновить до 1.1.0")
        click("Обновить до 1.1.0")
        assertEquals(1, downloads.requestCount)
        val request = shadowOf(downloads.getRequest(0))
        assertEquals("https://apk.updates.example/apk/remote-android-1.1.0.apk", request.uri.toString())
        assertEquals("Remote Android 1.1.0", request.title)
        assertEquals("application/vnd.android.package-archive", request.mimeType)
        // The download goes to a fixed name in the public Downloads folder, the same file that
        // UpdateDownloadReceiverTest expects the receiver to open.
        val target = java.io.File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "remote-android-update.apk")
        assertEquals(target.path, request.destination.path)
        // This APK link is on a different host from the update source, so clicking the button must
        // enqueue nothing and the count stays at 1.
        backend.updateFile.writeText("""{"versionCode":6,"versionName":"1.2.0","apkUrl":"https://elsewhere.example/apk/a.apk","notes":""}""")
        click("Проверить обновления")
        waitFor("Обновить до 1.2.0")
        click("Обновить до 1.2.0")
        assertEquals(1, downloads.requestCount)
    }

    @Test
    fun deviceIdIsMadeOnceAndKept() {
        val id = Api(rule.activity).deviceId
        // Two separate Api objects give the same id, so the id is kept outside any one instance.
        assertEquals(id, Api(rule.activity).deviceId)
    }

    @Test
    fun failuresAreReportedAndButtonsComeBack() {
        // A backend that is down.
        backend.point("http://127.0.0.1:1/apk")
        click("Создать код сети")
        waitFor("Не удалось выполнить действие")
        rule.onNodeWithText("Создать код сети").assertIsEnabled()
        assertEquals(false, shown("КОД СЕТИ", substring = true))
        // A backend that refuses: no token yet, so the device list is refused.
        backend.point(backend.base)
        click("Проверить обновления")
        waitFor("Доступно обновление 1.1.0")
        // Exact text match, so this picks the refresh button and not the one labelled with the
        // update version.
        click("Обновить")
        waitFor("Не удалось выполнить действие")
        rule.onNodeWithText("Обновить").assertIsEnabled()
    }
}
