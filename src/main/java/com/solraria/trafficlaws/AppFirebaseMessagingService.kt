/*
 * Turns incoming push messages into a system notification and records what the notification should
 * open. The flow is: onMessageReceived reads an optional page URL and an update flag from the data
 * payload, then builds a notification only when the message also carries a notification block.
 * showNotification writes both values to AppSettings before posting, so the activity launched from
 * the tap finds them in settings rather than in the intent. Token refreshes are only logged.
 */
package com.solraria.trafficlaws

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.app.TaskStackBuilder
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.solraria.drivingtestmotorcycle.R
import com.solraria.trafficlaws.AppSettings.INSTANCE as AppSettings
import com.solraria.trafficlaws.ui.MainActivity
import com.solraria.trafficlaws.ui.MiotoActivity

class AppFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d(TAG, "From: ${remoteMessage.from}")

        remoteMessage.data.isEmpty()
        Log.d(TAG, "Message data payload: " + remoteMessage.data)

        // A missing key becomes an empty string, which showNotification treats as "no page to
        // open".
        val url = remoteMessage.data["com.solraria.trafficlaws2.pushnotification_url"] ?: ""
        // Any non-empty value counts as true, even the text "false"; only an absent or empty key
        // gives false.
        val appUpdateRequired = (remoteMessage.data["app_update_required"] ?: "").isNotEmpty()

        // Data-only messages with no notification block post nothing and leave AppSettings
        // untouched.
        remoteMessage.notification?.let {
            Log.d(TAG, "Message Notification Body: ${it.body}")
            showNotification(it.title, it.body ?: "", url, appUpdateRequired)
        }
    }

    private fun showNotification(
        title: String?,
        body: String,
        url: String,
        appUpdateRequired: Boolean
    ) {
        // Only notify when there is a page to open or an update to announce
        if (url.isEmpty() && !appUpdateRequired) return

        // Both values always overwrite the stored ones, so an update-only message replaces a
        // previously saved URL with an empty string.
        AppSettings.setHtmlAssetUrl(url)
        AppSettings.setAppUpdateRequired(appUpdateRequired)

        val intent: Intent
        // The URL takes precedence: a message with both a URL and the update flag opens
        // MiotoActivity.
        if (url.isNotEmpty()) {
            intent = Intent(this, MiotoActivity::class.java)
        } else {
            intent = Intent(this, MainActivity::class.java)
        }

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        val stackBuilder = TaskStackBuilder.create(this)
        stackBuilder.addNextIntent(intent)
        // Request code 0 is shared by every notification, so FLAG_UPDATE_CURRENT makes each new
        // one reuse and update the same PendingIntent.
        val resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT)
        val channelId = getString(R.string.default_notification_channel_id)
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)

        val notificationBuilder = NotificationCompat.Builder(this, channelId)
            .setSmallIcon(R.drawable.ic_stats_app)
            .setContentTitle(if (title.isNullOrEmpty()) getString(R.string.fcm_message_title) else title)
            .setContentText(body)
            .setAutoCancel(true)
            .setSound(defaultSoundUri)
            .setContentIntent(resultPendingIntent)

        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist only from API 26. Creating a channel with an existing id
        // again does not add a second channel, so calling this on every message is harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val defaultChannel = NotificationChannel(
                channelId,
                getString(R.string.fcm_channel_default),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            notificationManager.createNotificationChannel(defaultChannel)
        }
        // The fixed id 0 replaces the previous notification from this service instead of adding
        // another one.
        notificationManager.notify(0, notificationBuilder.build())
    }

    override fun onNewToken(token: String) {
        Log.d(TAG, "FCM refreshed token: $token")
        sendRegistrationTokenToServer(token)

    }

    private fun sendRegistrationTokenToServer(token: String?) {

        Log.d(TAG, "sendRegistrationTokenToServer($token)")
    }

    companion object {
        private const val TAG = "AppFirebaseMsgService"
    }

}
