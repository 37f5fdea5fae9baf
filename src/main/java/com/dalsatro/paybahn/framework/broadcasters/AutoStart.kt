/*
 * When this receiver gets its broadcast, it schedules due-date alarms and then launches a
 * coroutine on the main thread. That coroutine starts a device-status check on the IO dispatcher
 * and, without waiting for it, posts a notification and starts DeviceStatusMonitorService in the
 * foreground. The status check either unblocks the device at once or falls into a polling loop.
 * The loop keeps running until the server reports an unblock that succeeds, or reports some other
 * known state.
 */
package com.dalsatro.paybahn.framework.broadcasters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.dalsatro.paybahn.data.repositories.SchedulerRepository
import com.dalsatro.paybahn.domain.enums.DeviceState
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.framework.entities.Config
import com.dalsatro.paybahn.framework.entities.constants.AlarmCodes
import com.dalsatro.paybahn.framework.services.DeviceStatusMonitorService
import com.dalsatro.paybahn.framework.utilities.Util
import com.dalsatro.paybahn.usecases.device_admin.UnblockDeviceInteractor
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceIsBlockedInteractor
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceStatusInteractor
import com.dalsatro.paybahn.usecases.device_status.GetOfflineDueDateInfoInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class AutoStart : BroadcastReceiver(), KoinComponent{
    val TAG = "BlockingPhone | AUTO_START BROADCAST RECEIVER"

    internal val checkDeviceStatusInteractor: CheckDeviceStatusInteractor by inject()
    private val unblockDeviceInteractor: UnblockDeviceInteractor by inject()
    private val getOfflineDueDateInfoInteractor: GetOfflineDueDateInfoInteractor by inject()
    private val checkDeviceIsBlockedInteractor: CheckDeviceIsBlockedInteractor by inject()

    /**
     * Both alarm repositories are the same type. Koin builds them with different parameters (alarm
     * code, target receiver class and action string), so each one schedules its own alarm.
     */
    private val blockAlarmRepo: SchedulerRepository by inject{parametersOf(AlarmCodes.BLOCK_DEVICE_ALARM.code, DueDateAlarmReceiver::class.java,
        "DUE DATE ALARM ACTION")}
    private val adviceAlarmRepo: SchedulerRepository by inject{parametersOf(
        AlarmCodes.LAUNCH_ADIVCE_ALARM.code, BlockAdviceAlarmReceiver::class.java,
            "BLOCK ADVICE ALARM ACTION")
    }
    override fun onReceive(context: Context?, intent: Intent?) {
        Log.i(TAG,"===> Starting Monitor App Broadcast")

        // Runs synchronously on the calling thread, before any coroutine starts.
        setAlarms()

        GlobalScope.launch(Dispatchers.Main) {
            Log.i(TAG,"===>Starting dispacher for autostartt")

            // The Deferred is never awaited, so this check runs alongside the notification and
            // service start below. Any exception it throws is only logged.
            GlobalScope.async(Dispatchers.IO) {
                try {
                    // A failed first status call yields null rather than aborting, so the device
                    // falls through to polling.
                    val status : DeviceStatus? = try {
                        checkDeviceStatusInteractor.invoke(Build.getSerial())
                    } catch (e:Exception){
                        Log.e(TAG,e.toString())
                        null
                    }

                    Log.i(TAG, "==> device Status: $status")

                    // Any status other than exactly "unblocked", including null, leads to
                    // monitorBlockedPhone.
                    if(status?.status == "unblocked"){
                            unblockDevice(status)
                    }else{
                        monitorBlockedPhone(context)
                    }
                }catch (e:Exception){
                    Log.e(TAG,e.toString())
                }
            }

            try{
                // Uses notification id 100, the same id the polling loop later uses for its status
                // messages.
                Util.createNotification(context!!, 100, "Iniciando Servicio...")
            }catch(e: Exception){
                Log.e(TAG,e.toString())
            }

            val i = Intent(context, DeviceStatusMonitorService::class.java)
            // The "START" action is set on the intent handed to DeviceStatusMonitorService.
            i.action = "START"

            Log.i(TAG,"==> Trying to start foregroundservice")

            context!!.startForegroundService(i)

            Log.i(TAG,"===> Autostart Executed")
        }
    }

    private fun setAlarms() {
        Log.i(TAG,"Trying to set Alarms")

        // Alarms are skipped entirely once the device counts as blocked. They are also skipped
        // when no offline due date info exists.
        if(!checkDeviceIsBlockedInteractor()){
            val dueDateInfo = getOfflineDueDateInfoInteractor()

            dueDateInfo?.let{
                Log.i(TAG,"Due Data founded ${dueDateInfo}")

                // The advice alarm fires at the time Config derives from the due date, and the
                // block alarm fires at the due date itself.
                adviceAlarmRepo.setTask(Config.getBlockNotificationTimeStamp(it.dueDate))
                blockAlarmRepo.setTask(it.dueDate)
            }
        }else{
            Log.i(TAG,"Alarm won't be set in a blocked device")
        }
    }

    internal fun unblockDevice(deviceStatus: DeviceStatus) : Boolean{
        Log.i(TAG,"===> Trying to unblock devices")

        // The interactor's Boolean tells monitorBlockedPhone whether it may stop polling.
        return unblockDeviceInteractor(deviceStatus)
    }

    // Polls the device status every 15 seconds until the device gets unblocked or reports another state
    internal suspend fun monitorBlockedPhone(context: Context?){
        val serialId = Build.getSerial()

        // UNBLOCKED with a successful unblock notifies and stops; a failed unblock retries after
        // the delay. BLOCKED re-posts the notification on every pass. Any other non-null state
        // stops silently, while null keeps polling. Exceptions here escape the loop into the catch
        // in onReceive.
        while (true){
            Log.i(TAG,"checking phone state")
            val deviceStatus = checkDeviceStatusInteractor.invoke(serialId)
            if(deviceStatus?.status == DeviceState.UNBLOCKED.state){
                if(unblockDevice(deviceStatus)){
                    // The notification is launched separately on Main, so the loop neither waits
                    // for it nor fails with it.
                    GlobalScope.launch(Dispatchers.Main) {
                        Util.createNotification(context!!, 100, deviceStatus.notifMessage ?: deviceStatus.message)
                    }
                    break
                }
            }else if(deviceStatus?.status == DeviceState.BLOCKED.state){
                GlobalScope.launch(Dispatchers.Main) {
                    Util.createNotification(context!!, 100, deviceStatus.notifMessage ?: deviceStatus.message)
                }
            }else if(deviceStatus != null){
                break
            }
            delay(15000)
        }
    }
}
