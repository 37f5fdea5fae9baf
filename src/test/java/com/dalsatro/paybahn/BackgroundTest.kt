/*
 * Exercises the app's background paths on a provisioned phone: the boot receiver, its polling
 * while the phone is blocked, the status monitor service, and the advice and block alarms. Each
 * test starts from provisionPhone, which stores an offline due date and password. Tests use
 * retailer to set what the backend answers next. waitFor runs the main looper so that broadcasts,
 * coroutines and alarms deliver their work before the assertions run.
 */
package com.dalsatro.paybahn

import android.content.Intent
import com.dalsatro.paybahn.data.repositories.LocationRepository
import com.dalsatro.paybahn.data.repositories.SchedulerRepository
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.domain.pojo.Location
import com.dalsatro.paybahn.framework.broadcasters.AutoStart
import com.dalsatro.paybahn.framework.services.DeviceStatusMonitorService
import com.dalsatro.paybahn.ui.activities.AdviceAlarmParams
import com.dalsatro.paybahn.ui.activities.BlockAlarmParams
import com.dalsatro.paybahn.ui.activities.InfoActivity
import com.dalsatro.paybahn.ui.activities.MainActivity
import com.dalsatro.paybahn.usecases.device_admin.BlockDeviceInteractor
import com.dalsatro.paybahn.usecases.device_admin.SetDeviceOfflineBlockDueDateInteractor
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceIsBlockedInteractor
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

class BackgroundTest : PhoneTest() {
    /**
     * The offline due date in milliseconds. The advice alarm falls one day before it.
     */
    private val dueDate = 1893456000000


    @Before
    fun provisionPhone() {
        System.setProperty("paybahn.backend", backend)
        provision("PB0002")
        // Stores dueDate with password 4812. GetOfflineDueDateInfoInteractor reads these back, and
        // the block alarm locks with this password.
        get<SetDeviceOfflineBlockDueDateInteractor>()(Pair(dueDate, "4812"))
    }

    @Test
    fun bootSetsAlarmsUnlessBlockedChecksTheBackendAndStartsTheMonitor() {
        // Blocks first, so the first boot sees a blocked phone and checks the backend instead of
        // setting alarms.
        assertTrue(get<BlockDeviceInteractor>()(DeviceStatus("blocked", newPassword = "1357")))
        // The backend will answer unblocked, so the boot check should clear the block.
        retailer("PUT", "/items/status", """{"uuidItem":"PB0002","estado":"unblocked","notifMessage":"Desbloqueado"}""")
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        // Waits until the stored block flag turns false, which shows the boot check has run.
        waitFor { !get<CheckDeviceIsBlockedInteractor>()() }
        // While the phone was blocked no alarms were set, and the unblock cleared the lock
        // password to empty.
        assertEquals(0, alarmManager.scheduledAlarms.size)
        assertEquals("", shadowOf(dpm).lastSetPassword)
        assertTrue(notifications.contains("Iniciando Servicio..."))
        // Boot also starts the monitor service, with action START.
        val service = shadowOf(app).nextStartedService
        assertEquals(DeviceStatusMonitorService::class.java.name to "START", service.component!!.className to service.action)

        // A second boot, with the phone now unblocked, sets both alarms: dueDate − 86400000 for
        // the advice and dueDate for the block.
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        waitFor { true }
        assertEquals(listOf(dueDate - 24 * 60 * 60 * 1000L, dueDate), alarmManager.scheduledAlarms.map { it.triggerAtTime }.sorted())
    }

    @Test
    fun bootPollingNotifiesWithoutNotifMessageAndWaitsAfterAFailedUnblock() {
        val autoStart = AutoStart()
        // polls counts monitorBlockedPhone's "checking phone state" log lines under AutoStart's
        // tag.
        val polls = { ShadowLog.getLogsForTag(autoStart.TAG).count { it.msg == "checking phone state" } }
        retailer("PUT", "/items/status", """{"uuidItem":"PB0002","estado":"blocked","message":"Pago vencido"}""")
        // A blocked answer without notifMessage is notified with its message text. The coroutine
        // is cancelled as soon as that notification appears.
        GlobalScope.launch(Dispatchers.IO) { autoStart.monitorBlockedPhone(app) }.also { waitFor { notifications.contains("Pago vencido") } }.cancel()
        // Dropping the device owner makes the unblock that follows fail.
        shadowOf(dpm).setDeviceOwner(null)
        retailer("PUT", "/items/status", """{"uuidItem":"PB0002","estado":"unblocked","message":"Gracias"}""")
        val polling = GlobalScope.launch(Dispatchers.IO) { autoStart.monitorBlockedPhone(app) }
        waitFor { polls() >= 2 }
        // After two polls the looper keeps running for roughly half a second more (50 rounds with
        // a 10 ms sleep each). The count staying at 2 shows the loop waits after a failed unblock
        // instead of polling again at once.
        repeat(50) { waitFor { true }; Thread.sleep(10) }
        polling.cancel()
        assertEquals(2, polls())
    }

    @Test
    fun monitorServiceUnblocksReportsTheLocationAndHandsTheCommandToMainActivity() {
        assertTrue(get<BlockDeviceInteractor>()(DeviceStatus("blocked", newPassword = "1357")))
        // A blocked phone with a saved location: the service should unblock it and report this
        // location.
        get<LocationRepository>().saveLocation(Location(-2.19, -79.88))
        retailer("PUT", "/items/status", """{"uuidItem":"PB0002","estado":"unblocked","message":"Gracias"}""")
        // Starts the service with action START, as boot does. The service's foreground
        // notification must be up right after startCommand.
        val controller = Robolectric.buildService(DeviceStatusMonitorService::class.java, Intent().setAction("START"))
            .create().startCommand(0, 1)
        assertNotNull(shadowOf(controller.get()).lastForegroundNotification)
        // The service hands the command to MainActivity. The test waits for that start, then
        // destroys the service.
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        controller.destroy()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(MainActivity::class.java.name, intent.component!!.className)
        // The status arrives as Gson JSON in the DEVICE_STATUS extra, with fromCommand set to
        // true.
        val status = Gson().fromJson(intent.getStringExtra(MainActivity.DEVICE_STATUS), DeviceStatus::class.java)
        assertEquals(Triple("unblocked", "Gracias", true), Triple(status.status, status.message, status.fromCommand))
        assertFalse(get<CheckDeviceIsBlockedInteractor>()())
        // The backend's device record now holds the saved longitude under "long".
        assertTrue(retailer("GET", "/items/search/PB0002")!!.contains("\"long\": \"-79.88\""))
    }

    @Test
    fun firedAlarmsWarnAndThenLockThePhoneOnce() {
        // The advice alarm is set at dueDate − 1000 and the block alarm at dueDate. Sorting by
        // trigger time puts advice first for the destructuring below.
        GlobalContext.get().get<SchedulerRepository> { AdviceAlarmParams() }.setTask(dueDate - 1000)
        GlobalContext.get().get<SchedulerRepository> { BlockAlarmParams() }.setTask(dueDate)
        val (advice, block) = alarmManager.scheduledAlarms.sortedBy { it.triggerAtTime }.map { it.operation!! }
        // Firing the advice alarm opens InfoActivity and posts a warning notification.
        advice.send()
        waitFor { true }
        assertEquals(InfoActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
        assertTrue(notifications.single()!!.startsWith("Su teléfono será bloqueado"))
        block.send()
        waitFor { true }
        // The block alarm locks the phone with the password stored in provisionPhone.
        assertEquals("4812", shadowOf(dpm).lastSetPassword)
        assertTrue(screenLocked)
        assertTrue(notifications.single()!!.startsWith("Su teléfono ha sido bloqueado"))

        // Stores a new password and fires the block alarm again. The lock password stays 4812: the
        // phone is locked only once.
        get<SetDeviceOfflineBlockDueDateInteractor>()(Pair(dueDate, "9999"))
        block.send()
        waitFor { true }
        assertEquals("4812", shadowOf(dpm).lastSetPassword)
    }

    @Test
    fun adminReceiverToastsAndWarnsBeforeDisable() {
        // onEnabled shows a toast, and onDisableRequested returns the warning shown before the
        // admin is disabled.
        val receiver = MyAdminReceiver()
        receiver.onEnabled(app, Intent())
        assertEquals("ADMIN RECEIVER ENABLED!", ShadowToast.getTextOfLatestToast())
        assertEquals("El App necesita deshabilitar su monitoreo en el dispositivo", receiver.onDisableRequested(app, Intent()))
    }
}
