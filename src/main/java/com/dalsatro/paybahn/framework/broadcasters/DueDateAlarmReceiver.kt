/*
 * Locks the phone when the due-date alarm fires. It uses the offline due-date info that
 * MainActivity stores at registration or on an unblock command, and it posts a notice only when
 * the lock succeeds. Koin supplies the three interactors lazily on first use.
 */
package com.dalsatro.paybahn.framework.broadcasters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dalsatro.paybahn.BuildConfig
import com.dalsatro.paybahn.domain.enums.DeviceState
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.framework.utilities.Util
import com.dalsatro.paybahn.usecases.device_admin.BlockDeviceInteractor
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceIsBlockedInteractor
import com.dalsatro.paybahn.usecases.device_status.GetOfflineDueDateInfoInteractor
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Fired by the "DUE DATE ALARM ACTION" alarm at the due date: locks the phone offline with the
 * stored password, unless it is already blocked.
 */
class DueDateAlarmReceiver : BroadcastReceiver(), KoinComponent {
    val TAG = "BlockingPhone | DUE DATE ALARM RECEIVER"

    private val checkDeviceIsBlockedInteractor: CheckDeviceIsBlockedInteractor by inject()
    private val getOfflineDueDateInfoInteractor: GetOfflineDueDateInfoInteractor by inject()
    private val blockDeviceInteractor: BlockDeviceInteractor by inject()

    override fun onReceive(context: Context, intent: Intent?) {
        Log.i(TAG, "Due date alarm received")
        // Returns early when the phone is already blocked, so a repeated alarm neither locks again
        // nor posts a second notice.
        if (checkDeviceIsBlockedInteractor()) return
        // With no stored due-date info there is no password to set, so the alarm does nothing.
        val dueDateInfo = getOfflineDueDateInfoInteractor() ?: return
        val message = "Su teléfono ha sido bloqueado por falta de pago. Comuníquese con ${BuildConfig.RETAILER_NAME}."
        // The stored password becomes the new lock password. A false result, for example when the
        // admin rights are missing, leaves the phone as it was and posts no notification.
        if (blockDeviceInteractor(DeviceStatus(DeviceState.BLOCKED.state, newPassword = dueDateInfo.newPassword, message = message))) {
            // Id 100 replaces the advance warning that BlockAdviceAlarmReceiver posted.
            Util.createNotification(context, 100, message)
        }
    }
}
