/*
 * Alerts the user about the activity's device status with a notification and a dialog, then closes
 * the dialog after ten seconds.
 */
package com.dalsatro.paybahn.ui.activities

import com.dalsatro.paybahn.framework.utilities.Util
import kotlinx.coroutines.delay

suspend fun MainActivity.notifyClientJob() {
    // The notification prefers notifMessage and falls back to message when it is null, while the
    // dialog always shows message.
    Util.createNotification(
        appContext,
        100,
        deviceStatus.notifMessage ?: deviceStatus.message,
    )
    val dialog = Util.showDialog(appContext, "Notificación", deviceStatus.message)
    // Suspends without blocking the thread; cancellation here skips dismiss and leaves the dialog
    // open.
    delay(10000)
    dialog.dismiss()
}
