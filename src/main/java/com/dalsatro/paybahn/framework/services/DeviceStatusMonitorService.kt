/*
 * A service that runs a loop on a GlobalScope IO coroutine. While the network is up, each round
 * sends the phone's location and fetches its status under the hardware serial. A status that
 * differs from the previous one and is not active counts as a new command: an unblock is applied
 * here, then MainActivity receives the status as JSON. The job is kept in monitor, which blocks a
 * second loop and is cancelled in onDestroy.
 */
package com.dalsatro.paybahn.framework.services

import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import com.dalsatro.paybahn.domain.enums.DeviceState
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.framework.utilities.Util
import com.dalsatro.paybahn.ui.activities.MainActivity
import com.dalsatro.paybahn.usecases.device_admin.GetLocationInteractor
import com.dalsatro.paybahn.usecases.device_admin.UnblockDeviceInteractor
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceStatusInteractor
import com.dalsatro.paybahn.usecases.device_status.CreateDeviceLocationInteractor
import com.dalsatro.paybahn.usecases.device_status.GetNetworkConnectionInteractor
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Foreground service that polls the backend status every 15 seconds while there is a connection,
 * reports the location and hands each new command status to MainActivity.
 */
class DeviceStatusMonitorService : Service(), KoinComponent {
    val TAG = "BlockingPhone | DEVICE STATUS MONITOR SERVICE"

    private val checkDeviceStatusInteractor: CheckDeviceStatusInteractor by inject()
    private val getNetworkConnectionInteractor: GetNetworkConnectionInteractor by inject()
    private val getLocationInteractor: GetLocationInteractor by inject()
    private val createDeviceLocationInteractor: CreateDeviceLocationInteractor by inject()
    private val unblockDeviceInteractor: UnblockDeviceInteractor by inject()

    private var monitor: Job? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A repeated START while the loop runs does nothing, because monitor is already set; any
        // other action is ignored.
        if (intent?.action == "START" && monitor == null) {
            // A service started with startForegroundService must call startForeground soon;
            // notification id 101 keeps this status notice apart from the alarm notices on 100.
            startForeground(101, Util.createNotification(this, 101, "Monitoreando el estado del teléfono"))
            monitor = GlobalScope.launch(Dispatchers.IO) { monitorDeviceStatus() }
        }
        // If the process is killed, the system restarts the service and delivers the last START
        // intent again.
        return START_REDELIVER_INTENT
    }

    override fun onDestroy() {
        monitor?.cancel()
        super.onDestroy()
    }

    private suspend fun monitorDeviceStatus() {
        var lastStatus: DeviceStatus? = null
        // delay throws when the service cancels the job, which ends the loop.
        while (true) {
            try {
                if (getNetworkConnectionInteractor()) {
                    // getSerial needs READ_PHONE_STATE, which is asked for during enrolment; if it
                    // is missing, the exception is caught and logged below.
                    val serialId = Build.getSerial()
                    createDeviceLocationInteractor(Pair(serialId, getLocationInteractor()))
                    val status = checkDeviceStatusInteractor(serialId)
                    // Data-class equality compares every field, so an unchanged status is handled
                    // once. For example, BLOCKED polled twice in a row triggers only the first
                    // time, while BLOCKED with a new message triggers again.
                    if (status != null && status != lastStatus && status.status != DeviceState.ACTIVE.state) {
                        handCommand(status)
                    }
                    // A failed fetch keeps the previous status, so the same command seen again
                    // after an outage is still treated as unchanged.
                    lastStatus = status ?: lastStatus
                }
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
            }
            delay(15000)
        }
    }

    private fun handCommand(status: DeviceStatus) {
        Log.i(TAG, "new command status: $status")
        // The unblock is done here, before MainActivity starts, so the activity only has to store
        // the new due date and show the dialog.
        if (status.status == DeviceState.UNBLOCKED.state) unblockDeviceInteractor(status)
        // The status goes as JSON under DEVICE_STATUS, marked fromCommand. A service has no task
        // of its own, so FLAG_ACTIVITY_NEW_TASK is required.
        startActivity(
            Intent(this, MainActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra(MainActivity.DEVICE_STATUS, Gson().toJson(status.copy(fromCommand = true)))
        )
    }
}
