/*
 * Posts a lock notification and shows a lock dialog, then dismisses the dialog after eight
 * seconds, suspending the caller meanwhile.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.Context
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.framework.utilities.Util
import kotlinx.coroutines.delay

suspend fun lockPhoneDialog(appContext: Context, deviceStatus: DeviceStatus) {
    Util.createNotification(
        appContext,
            100,
            deviceStatus.notifMessage ?: deviceStatus.message
    )
    val helpDialog = Util.showDialog(
        appContext,
        "Telefono Bloqueado",
        deviceStatus.message
    )
    // Keep the lock dialog visible for 8 seconds before closing it
    delay(8000)
    helpDialog.dismiss()
}
