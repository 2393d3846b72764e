/*
 * Keeps a foreground service running with an ongoing, low-importance notification whose text
 * follows the current device state. ensureChannel has to run before the service starts, because
 * the notification is built on CHANNEL_ID. Each start command posts the notification again from
 * the current state.
 */
package center.remoteandroid.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent

import androidx.lifecycle.LifecycleService

import center.remoteandroid.core.model.DeviceState

class RemoteAccessService : LifecycleService() {
    companion object {
        const val CHANNEL_ID = "remote_access"
        const val NOTIFICATION_ID = 1001
        /**
         * If a channel with this ID already exists, no second one is created, so repeated calls
         * leave a single channel.
         */
        fun ensureChannel(context: Context) {
            val mgr = context.getSystemService(NotificationManager::class.java)
            mgr.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "Удалённый доступ", NotificationManager.IMPORTANCE_LOW)
            )
        }
    }

    /**
     * Volatile so that a write from another thread is visible when onStartCommand reads the state.
     */
    @Volatile
    private var state: DeviceState = DeviceState.READY_FILES

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        super.onStartCommand(intent, flags, startId)
        // Each repeated start reuses NOTIFICATION_ID, which replaces the shown notification
        // instead of adding another.
        startForeground(NOTIFICATION_ID, buildNotification(state))
        return START_STICKY
    }

    private fun buildNotification(state: DeviceState): Notification {
        // Only camera and microphone streaming get their own text. Every other state, including
        // the initial READY_FILES, falls to the generic text.
        val text = when (state) {
            DeviceState.STREAMING_CAMERA -> "Камера активна"
            DeviceState.STREAMING_MIC -> "Микрофон активен"
            else -> "Удалённый доступ активен"
        }
        return Notification.Builder(this, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_sync)
            .setContentTitle("Remote Android")
            .setContentText(text)
            .setOngoing(true)
            .build()
    }
}
