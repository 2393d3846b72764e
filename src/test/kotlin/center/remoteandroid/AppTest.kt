/*
 * Robolectric tests that launch MainActivity through a Compose rule and check start-up: the
 * application class, the notification channel, the access service the activity starts, and how the
 * two cards are laid out on either side of a 600dp width. The service test takes the intent the
 * activity started, builds the service from it and calls onStartCommand itself to read the
 * notification it posts.
 */
package center.remoteandroid

import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import androidx.compose.ui.test.getUnclippedBoundsInRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import center.remoteandroid.service.RemoteAccessService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
class AppTest {
    @get:Rule val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Bounds come back in root coordinates, network card first, so the layout tests can compare
     * edges directly. onNodeWithText fails if a title matches no node or more than one.
     */
    private fun cards() = listOf("Личная сеть", "Устройства").map { rule.onNodeWithText(it).getUnclippedBoundsInRoot() }

    @Test @Config(qualifiers = "w600dp-h800dp")
    fun startsAppAndShowsCardsSideBySideWhenWide() {
        assertTrue(rule.activity.application is RemoteApp)
        val channel = rule.activity.getSystemService(NotificationManager::class.java).getNotificationChannel("remote_access")
        assertNotNull(channel)
        rule.onNodeWithText("Создать код сети").assertExists()
        val (network, devices) = cards()
        // Side by side means the devices card starts at or right of the network card's right edge
        // and its top lies above the network card's bottom, so the two share rows.
        assertTrue(devices.left >= network.right && devices.top < network.bottom)
    }

    @Test @Config(qualifiers = "w599dp-h800dp")
    fun stacksCardsBelow600dp() {
        val (network, devices) = cards()
        assertTrue(devices.top >= network.bottom)
    }

    @Test
    fun remoteAccessServiceRunsInForegroundOnceMainActivityStarts() {
        // Pops the first service start that the application shadow recorded, which the activity
        // must have made during launch.
        val started = shadowOf(rule.activity.application).nextStartedService
        assertEquals(RemoteAccessService::class.java.name, started.component?.className)
        val service = Robolectric.buildService(RemoteAccessService::class.java, started).create().get()
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 1))
        // Set only when the service calls startForeground, so this also proves the service went to
        // the foreground.
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals("remote_access", notification.channelId)
        assertNotNull(notification.smallIcon)
        assertEquals("Remote Android", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Удалённый доступ активен", notification.extras.getString(Notification.EXTRA_TEXT))
        assertTrue(notification.flags and Notification.FLAG_ONGOING_EVENT != 0)
    }
}
