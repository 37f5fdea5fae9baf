/*
 * The launcher of the app. Enrolment runs as a chain of callbacks: enrol asks for the admin role
 * when it is missing, and onActivityResult calls enrol again. Once the admin role is held, enrol
 * asks for READ_PHONE_STATE, and that result starts registerDevice on an IO coroutine.
 * registerDevice validates the serial with the backend, stores the registration and the offline
 * due date, schedules the two alarms, applies the admin restrictions and starts the monitor
 * service. For a command, runCommand chooses by status: block, store a new due date on unblock,
 * notify, or offer to free the device.
 */
package com.dalsatro.paybahn.ui.activities

import android.Manifest
import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.dalsatro.paybahn.BuildConfig
import com.dalsatro.paybahn.di.getComponentName
import com.dalsatro.paybahn.di.getDevicePolicyManager
import com.dalsatro.paybahn.domain.enums.AdminPrivileges
import com.dalsatro.paybahn.domain.enums.DeviceState
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.framework.entities.Config
import com.dalsatro.paybahn.framework.services.DeviceStatusMonitorService
import com.dalsatro.paybahn.framework.utilities.JSONUtils
import com.dalsatro.paybahn.framework.utilities.Util
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * The launcher. On a phone not yet registered it enrols it; started with a status in
 * DEVICE_STATUS (as the monitor service does) it runs that status as a command.
 */
class MainActivity : AppCompatActivity() {

    val TAG = "BlockingPhone | MAIN ACTIVITY"

    lateinit var appContext: Context
    lateinit var mDevicePolicyManager: DevicePolicyManager
    lateinit var mComponentName: ComponentName
    /**
     * An empty status until a command arrives; runCommand reads it.
     */
    var deviceStatus = DeviceStatus("")

    /**
     * Each interactor is created lazily on first access, so none is built before onCreate runs.
     */
    private val checkDeviceRegisteredInteractor by lazy(InjectCheckDeviceRegisteredInteractor(this, null, null))
    private val checkIsDeviceManagerInteractor by lazy(InjectCheckIsDeviceManagerInteractor(this, null, null))
    private val validateDeviceInteractor by lazy(InjectValidateDeviceInteractor(this, null, null))
    private val setDeviceRegisteredInteractor by lazy(InjectSetDeviceRegisteredInteractor(this, null, null))
    private val setDeviceOfflineBlockDueDateInteractor by lazy(InjectSetDeviceOfflineBlockDueDateInteractor(this, null, null))
    private val enableDeviceAdminFeaturesInteractor by lazy(InjectEnableDeviceAdminFeaturesInteractor(this, null, null))
    private val blockDeviceInteractor by lazy(InjectBlockDeviceInteractor(this, null, null))
    internal val freeDeviceInteractor by lazy(InjectFreeDeviceInteractor(this, null, null))
    internal val updateDeviceStatusInteractor by lazy(InjectUpdateDeviceStatusInteractor(this, null, null))
    /**
     * Two schedulers: setAlarms gives the first the warning time and the second the due date
     * itself.
     */
    private val adviceAlarmRepo by lazy(InjectSchedulerRepository(this, null, AdviceAlarmParams))
    private val blockAlarmRepo by lazy(InjectSchedulerRepositoryAlt(this, null, BlockAlarmParams))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appContext = this
        // Assigned before the branch below, so both enrolment and command handling can use them.
        mDevicePolicyManager = getDevicePolicyManager(this)
        mComponentName = getComponentName(this)

        // A command intent is checked before registration, so a registered phone still runs
        // commands that the monitor service sends.
        val command = intent.getStringExtra(DEVICE_STATUS)
        when {
            command != null -> {
                deviceStatus = JSONUtils.getObjectFromJSON(command, DeviceStatus::class.java)
                GlobalScope.launch(Dispatchers.Main) { runCommand() }
            }
            // On an already registered phone opened normally, the activity just closes.
            checkDeviceRegisteredInteractor() -> finish()
            else -> enrol()
        }
    }

    private fun enrol() {
        // Without any admin role, the system consent screen comes first, and its result returns in
        // onActivityResult.
        if (checkIsDeviceManagerInteractor() == AdminPrivileges.NONE) {
            startActivityForResult(
                Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)
                    .putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, mComponentName),
                REQUEST_DEVICE_ADMIN
            )
        } else {
            requestPermissions(arrayOf(Manifest.permission.READ_PHONE_STATE), REQUEST_PHONE_STATE)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any OK result runs enrol again, which now finds the admin role and moves on to the
        // permission request; a refusal closes the activity.
        if (resultCode == RESULT_OK) enrol() else finish()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The backend calls block, so they run off the main thread.
        GlobalScope.launch(Dispatchers.IO) {
            // An exception becomes an error message, so the user always gets a dialog, whether
            // registration worked or failed.
            val message = try {
                registerDevice()
            } catch (e: Exception) {
                Log.e(TAG, e.toString())
                "Ocurrió un error al registrar el teléfono: ${e.localizedMessage}"
            }
            launch(Dispatchers.Main) {
                // Dialogs must be shown on the main thread and with an activity context, hence the
                // switch to Main and the use of appContext.
                onRequestPermissionsResultJob(Util.showDialog(appContext, "Registro de Teléfono", message), this@MainActivity)
            }
        }
    }

    private fun registerDevice(): String {
        // Null means the backend does not know this serial, and then nothing is stored or started.
        val response = validateDeviceInteractor(Build.getSerial())
            ?: return "Este teléfono no está registrado en ${BuildConfig.RETAILER_NAME}. Contáctese con soporte."
        // The registration and the due-date info are saved before the alarms that read them are
        // set, and the monitor service starts last.
        setDeviceRegisteredInteractor(response.uuid)
        setDeviceOfflineBlockDueDateInteractor(Pair(response.deadlineDate, response.password))
        // Example: a due date D schedules the warning at D minus 86,400,000 ms (one day) and the
        // block at D.
        setAlarms(response.deadlineDate)
        enableDeviceAdminFeaturesInteractor()
        // The START action is what makes the service begin its polling loop.
        startForegroundService(Intent(this, DeviceStatusMonitorService::class.java).setAction("START"))
        return "El teléfono fue registrado correctamente en ${BuildConfig.RETAILER_NAME}."
    }

    private suspend fun runCommand() {
        when (deviceStatus.status) {
            // Only a successful block shows the lock dialog and toast; a failure goes to
            // lockPhoneError instead.
            DeviceState.BLOCKED.state -> if (blockDeviceInteractor(deviceStatus)) {
                lockPhoneDialog(appContext, deviceStatus)
                showLockPhoneToast("Teléfono bloqueado")
            } else {
                lockPhoneError()
            }
            DeviceState.UNBLOCKED.state -> {
                // Only an unblock that carries a new deadline replaces the stored due date and
                // password and reschedules both alarms. When the status came from the monitor
                // service, the password has already been cleared.
                deviceStatus.deadlineDate?.let {
                    setDeviceOfflineBlockDueDateInteractor(Pair(it, deviceStatus.newPassword))
                    setAlarms(it)
                }
                Util.showDialog(appContext, "Teléfono Desbloqueado", deviceStatus.message, UnlockPhoneDismissHandler(this))
            }
            DeviceState.NOTIFY.state -> {
                notifyClientJob()
                finish()
            }
            // Freeing waits for the user's OK in a dialog that cannot be cancelled.
            DeviceState.FREE.state -> showFreeDeviceDialog(
                AlertDialog.Builder(appContext)
                    .setTitle("Liberar Teléfono")
                    .setMessage(deviceStatus.message)
                    .setCancelable(false)
                    .setPositiveButton("OK") { dialog, _ ->
                        dialog.dismiss()
                        // The dialog is dismissed first, then the freeing runs as a coroutine on
                        // the main dispatcher.
                        GlobalScope.launch(Dispatchers.Main) { freeDeviceFromMonitoring(deviceStatus.status) }
                    }
            )
            else -> finish()
        }
    }

    private fun setAlarms(dueDate: Long) {
        // Both times are in milliseconds; the warning time is one day earlier, as computed by
        // Config.
        adviceAlarmRepo.setTask(Config.getBlockNotificationTimeStamp(dueDate))
        blockAlarmRepo.setTask(dueDate)
    }

    fun requestUninstallApp() {
        // ACTION_DELETE with the package URI opens the system uninstall prompt, and the user still
        // has to confirm there.
        startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:$packageName")))
        finish()
    }

    companion object {
        /**
         * The extra key under which the monitor service puts the status JSON.
         */
        const val DEVICE_STATUS = "deviceStatus"
        private const val REQUEST_DEVICE_ADMIN = 1
        private const val REQUEST_PHONE_STATE = 2
    }
}
