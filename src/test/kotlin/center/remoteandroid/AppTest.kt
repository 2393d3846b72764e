package center.remoteandroid

import android.app.NotificationManager
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    private fun cards() = listOf("Личная сеть", "Устройства").map { rule.onNodeWithText(it).getUnclippedBoundsInRoot() }

    @Test @Config(qualifiers = "w600dp-h800dp")
    fun startsAppAndShowsCardsSideBySideWhenWide() {
        assertTrue(rule.activity.application is RemoteApp)
        val channel = rule.activity.getSystemService(NotificationManager::class.java).getNotificationChannel("remote_access")
        assertNotNull(channel)
        rule.onNodeWithText("Создать код сети").assertExists()
        val (network, devices) = cards()
        assertTrue(devices.left >= network.right && devices.top < network.bottom)
    }

    @Test @Config(qualifiers = "w599dp-h800dp")
    fun stacksCardsBelow600dp() {
        val (network, devices) = cards()
        assertTrue(devices.top >= network.bottom)
    }
}
