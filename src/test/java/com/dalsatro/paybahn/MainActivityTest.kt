/*
 * Tests MainActivity's enrolment and the commands handed to it, plus InfoActivity, against the
 * local backend. launch builds the activity from an intent, and command wraps a DeviceStatus as
 * JSON with fromCommand set. enrol provisions a serial, launches and grants the phone-state
 * permission until a dialog appears. clickOk presses the dialog's positive button and runs the
 * looper. Assertions read the dialog, local storage through interactors, scheduled alarms,
 * notifications and the retailer's view of the backend.
 */
package com.dalsatro.paybahn

import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import com.dalsatro.paybahn.data.entities.DueDateInfo
import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.framework.services.DeviceStatusMonitorService
import com.dalsatro.paybahn.ui.activities.InfoActivity
import com.dalsatro.paybahn.ui.activities.MainActivity
import com.dalsatro.paybahn.usecases.device_register.CheckDeviceRegisteredInteractor
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceIsBlockedInteractor
import com.dalsatro.paybahn.usecases.device_status.GetOfflineDueDateInfoInteractor
import com.google.gson.Gson
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : PhoneTest() {
    /**
     * The due date that enrolling PB0001 is expected to store, together with password 4812.
     */
    private val dueDate = 1893456000000
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000 = 86400000. The advice alarm is set this far
     * before the due date.
     */
    private val day = 24 * 60 * 60 * 1000L

    /**
     * The latest AlertDialog shown, or null before any has been shown; read anew on each access.
     */
    private val dialog: AlertDialog? get() = ShadowAlertDialog.getLatestAlertDialog()
    /**
     * Trigger times sorted ascending, so the advice alarm comes first.
     */
    private val alarms get() = alarmManager.scheduledAlarms.map { it.triggerAtTime }.sorted()

    @Before
    fun useStandIn() {
        System.setProperty("paybahn.backend", backend)
    }

    private fun launch(intent: Intent = Intent(app, MainActivity::class.java)) =
        Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

    private fun command(status: DeviceStatus) =
        launch(Intent(app, MainActivity::class.java).putExtra(MainActivity.DEVICE_STATUS, Gson().toJson(status.copy(fromCommand = true))))

    private fun enrol(serial: String): MainActivity {
        provision(serial)
        val activity = launch()
        val request = shadowOf(activity).lastRequestedPermission
        // Answering the phone-state request with granted lets enrolment go on; the dialog then
        // shows the outcome.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        waitFor { dialog != null }
        return activity
    }

    private fun clickOk() {
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { true }
    }

    @Test
    fun enrolsAKnownSerial() {
        // PB0001 is reset to pending, so the status read below can only be active if enrolment
        // reported it.
        retailer("PUT", "/items/status", """{"uuidItem":"PB0001","estado":"pending"}""")
        val activity = enrol("PB0001")
        assertEquals("El teléfono fue registrado correctamente en EXAMPLE RETAILER.", shadowOf(dialog).message)
        assertTrue(get<CheckDeviceRegisteredInteractor>()())
        assertEquals(DueDateInfo(dueDate, "4812"), get<GetOfflineDueDateInfoInteractor>()())
        assertTrue(retailer("GET", "/items/status/PB0001")!!.contains("\"status\": \"active\""))
        // Enrolment sets both alarms: dueDate − 86400000 for the advice and dueDate for the block.
        assertEquals(listOf(dueDate - day, dueDate), alarms)
        assertTrue(dpm.isUninstallBlocked(admin, app.packageName))
        val service = shadowOf(app).nextStartedService
        assertEquals(DeviceStatusMonitorService::class.java.name to "START", service.component!!.className to service.action)
        // A step of 500 advances the looper clock, so the activity's delayed finish runs.
        waitFor(step = 500) { activity.isFinishing }
    }

    @Test
    fun anUnknownSerialShowsAnErrorAndStoresNothing() {
        // An unknown serial gives the error dialog and stores nothing, not even alarms.
        enrol("XX9999")
        assertEquals("Este teléfono no está registrado en EXAMPLE RETAILER. Contáctese con soporte.", shadowOf(dialog).message)
        assertFalse(get<CheckDeviceRegisteredInteractor>()())
        assertNull(get<GetOfflineDueDateInfoInteractor>()())
        assertEquals(emptyList<Long>(), alarms)
    }

    @Test
    fun withoutAdminItAsksForItAndARegisteredPhoneIsNotEnrolledAgain() {
        provision("PB0001", owner = false)
        val asking = launch()
        // Without device owner or active admin, launching asks for device admin through
        // ACTION_ADD_DEVICE_ADMIN.
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, shadowOf(asking).nextStartedActivityForResult.intent.action)
        // Marking the phone registered by hand makes the next launch finish at once, with no
        // permission or admin request.
        get<LocalStorageRepository>().setString("app", "is_device_registered", "true")
        val registered = launch()
        assertTrue(registered.isFinishing)
        assertNull(shadowOf(registered).lastRequestedPermission)
        assertNull(shadowOf(registered).nextStartedActivityForResult)
    }

    @Test
    fun blockCommandLocksThePhoneOrReportsTheFailure() {
        // First without the role: the block fails, a toast reports it and the activity finishes.
        provision("PB0001", owner = false)
        val failing = command(DeviceStatus("blocked", newPassword = "1357", message = "Pago vencido"))
        waitFor { failing.isFinishing }
        assertEquals("Ocurrió un error al cambiar a estado bloqueo al dispositivo", ShadowToast.getTextOfLatestToast())

        // Provisioning again makes the app device owner, so the same command now locks the phone.
        provision("PB0001")
        val activity = command(DeviceStatus("blocked", newPassword = "1357", message = "Pago vencido"))
        waitFor { dialog != null }
        assertEquals("Telefono Bloqueado" to "Pago vencido", shadowOf(dialog).title to shadowOf(dialog).message)
        assertEquals("1357", shadowOf(dpm).lastSetPassword)
        assertTrue(screenLocked)
        assertTrue(get<CheckDeviceIsBlockedInteractor>()())
        // The message is also posted as the only notification.
        assertEquals(listOf("Pago vencido"), notifications)
        // The dialog closes itself after a delay; a step of 1000 moves the clock until the
        // activity finishes.
        waitFor(step = 1000) { activity.isFinishing }
        assertFalse(dialog!!.isShowing)
        assertEquals("Teléfono bloqueado", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun unblockCommandStoresTheNewDueDateAndReschedules() {
        // deadlineDate is one day after dueDate. Unblocking stores it with the new password and
        // moves the alarms to dueDate for the advice and dueDate + 86400000 for the block.
        val activity = command(DeviceStatus("unblocked", newPassword = "2468", message = "Gracias por su pago", deadlineDate = dueDate + day))
        waitFor { dialog != null }
        assertEquals("Teléfono Desbloqueado" to "Gracias por su pago", shadowOf(dialog).title to shadowOf(dialog).message)
        assertEquals(DueDateInfo(dueDate + day, "2468"), get<GetOfflineDueDateInfoInteractor>()())
        assertEquals(listOf(dueDate, dueDate + day), alarms)
        clickOk()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun notifyCommandNotifiesAndClosesItsDialog() {
        // notifMessage becomes the notification text, while message goes to the dialog.
        val activity = command(DeviceStatus("notify", message = "Recuerde su pago", notifMessage = "Pago pendiente"))
        waitFor { dialog != null }
        assertEquals("Notificación" to "Recuerde su pago", shadowOf(dialog).title to shadowOf(dialog).message)
        assertEquals(listOf("Pago pendiente"), notifications)
        waitFor(step = 1000) { activity.isFinishing }
        assertFalse(dialog!!.isShowing)
    }

    @Test
    fun freeCommandReportsLiftsTheAdminAndAsksToUninstall() {
        provision("PB0001")
        // Reset to active, so the read below can only say free if the command reported it.
        retailer("PUT", "/items/status", """{"uuidItem":"PB0001","estado":"active"}""")
        val activity = command(DeviceStatus("free", message = "Su teléfono ha sido pagado"))
        waitFor { dialog != null }
        assertEquals("Su teléfono ha sido pagado", shadowOf(dialog).message)
        clickOk()
        // OK starts the free flow; the looper runs until a second dialog titled Teléfono Liberado
        // appears.
        waitFor(step = 1000) { shadowOf(dialog).title == "Teléfono Liberado" }
        assertTrue(retailer("GET", "/items/status/PB0001")!!.contains("\"status\": \"free\""))
        assertFalse(dpm.isAdminActive(admin))
        // OK on that second dialog asks to uninstall the app with ACTION_DELETE.
        clickOk()
        assertEquals(Intent.ACTION_DELETE, shadowOf(activity).nextStartedActivity.action)
    }

    @Test
    fun infoActivityShowsItsExtrasAndFinishesOnClose() {
        // The title and message extras become the dialog's title and text.
        val activity = Robolectric.buildActivity(InfoActivity::class.java,
            Intent(app, InfoActivity::class.java).putExtra("title", "Aviso").putExtra("message", "Pague hoy")).setup().get()
        assertEquals("Aviso" to "Pague hoy", shadowOf(dialog).title to shadowOf(dialog).message)
        clickOk()
        assertTrue(activity.isFinishing)
    }
}
