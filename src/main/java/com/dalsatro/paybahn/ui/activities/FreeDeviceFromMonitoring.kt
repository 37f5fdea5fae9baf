/*
 * Releases the device from monitoring: it may report the freed status, runs the free interactor,
 * waits, then shows a dialog whose text depends on whether device admin is still active.
 */
package com.dalsatro.paybahn.ui.activities

import android.app.AlertDialog
import android.os.Build
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal suspend fun MainActivity.freeDeviceFromMonitoring(type: String) {
    // Awaited, so the status report finishes before freeing starts; the report is sent only when
    // deviceStatus.fromCommand is true.
    GlobalScope.async(Dispatchers.Default) {
        if(deviceStatus.fromCommand) {
            val freeDeviceStatus: DeviceStatus =
                DeviceStatus(type, "", "", "Telefono liberado por medio del software de enrolador")
            // Build.getSerial throws SecurityException if the app lacks permission to read the
            // serial.
            val deviceInfo = Pair(freeDeviceStatus, Build.getSerial())
            updateDeviceStatusInteractor(deviceInfo)
        }
    }.await()
    freeDeviceInteractor(deviceStatus)
    // A fixed 15-second pause before the admin state is checked below.
    delay(15000)
    GlobalScope.launch (Dispatchers.Main) {
        val builder: AlertDialog.Builder = AlertDialog.Builder(appContext)
        // If admin is still active, freeing failed, so the user is told to uninstall manually or
        // contact support, and OK finishes the activity.
        if (!mDevicePolicyManager.isAdminActive(mComponentName)) {
            builder.setTitle("Teléfono Liberado")
            builder.setMessage("Se han restaurado todas las funcionalidades de este teléfono a la normalidad, tambien se ha desactivado el monitoreo de esta app. presione OK para proceder a desinstalar esta aplicación.")
            builder.setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
                requestUninstallApp()
            }
        } else {
            builder.setTitle("Posible error al Liberar Teléfono")
            builder.setMessage("Ocurrió un problema mientras se liberaba el teléfono. Puede intentar desinstalar esta aplicación de su teléfono. En caso de que no pueda desinstalar esta aplicación, contáctese con soporte.")
            builder.setPositiveButton("OK") { dialog, _ ->
                dialog.dismiss()
                finish()

            }
        }
        builder.show()
    }
}
