/*
 * Static helpers for the notifications, modal dialogs and toasts used by the alarm receivers, the
 * monitor service and MainActivity.
 */
package com.dalsatro.paybahn.framework.utilities

import android.app.AlertDialog
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.DialogInterface
import android.widget.Toast
import com.dalsatro.paybahn.BuildConfig

class Util {
    companion object {
        private const val CHANNEL_ID = "paybahn"

        /**
         * Posts (or replaces, for the same id) a notification with message and returns it.
         */
        fun createNotification(context: Context, id: Int, message: String): Notification {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Creating a channel that already exists changes nothing, so doing it on every call
            // keeps the channel present on Android O and later.
            notificationManager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, BuildConfig.RETAILER_NAME, NotificationManager.IMPORTANCE_HIGH)
            )
            // The title is always the retailer name, and the big-text style shows long messages in
            // full instead of as one cut line.
            val notification = Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(android.R.drawable.ic_dialog_alert)
                .setContentTitle(BuildConfig.RETAILER_NAME)
                .setContentText(message)
                .setStyle(Notification.BigTextStyle().bigText(message))
                .build()
            notificationManager.notify(id, notification)
            return notification
        }

        /**
         * Shows a dialog whose OK button runs onClose, or only dismisses it when there is none.
         */
        fun showDialog(
            context: Context,
            title: String,
            message: String,
            onClose: ((DialogInterface) -> Unit)? = null
        ): AlertDialog = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton("OK") { dialog, _ -> onClose?.invoke(dialog) ?: dialog.dismiss() }
            .show()

        /**
         * Shows the text for the long toast duration; the context must allow UI, as an activity
         * does.
         */
        fun showToast(context: Context, text: String) {
            Toast.makeText(context, text, Toast.LENGTH_LONG).show()
        }
    }
}
