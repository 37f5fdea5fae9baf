package com.dalsatro.paybahn

import android.app.admin.DeviceAdminReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import android.widget.Toast

/**
 * These callbacks run on the main thread, so each must return quickly.
 */
class MyAdminReceiver : DeviceAdminReceiver() {
    val TAG = "MyAdminReceiver"

    // Método para mostrar mensajes Toast
    private fun showToast(context: Context, msg: String) {
        Toast.makeText(
            context,
            msg,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    // Se invoca cuando el adminitrador del dispositivo es habilitado (activado)
    override fun onEnabled(context: Context, intent: Intent) {
        showToast(context, "ADMIN RECEIVER ENABLED!")
    }

    // Cuando se desactiva (deshabilita) el administrador
    override fun onDisabled(context: Context, intent: Intent) {
        showToast(context, "ADMIN RECEIVER DISABLED")
        // By the time onDisabled runs the admin is already removed, so device admin calls no
        // longer succeed here.
        Log.i(TAG, "Receiver Admin Disabled!")
    }

    // Cuando el usuario hace una solicitud para deshabilitar al administrador
    override fun onDisableRequested(context: Context, intent: Intent): CharSequence? {
        showToast(context, "ADMIN RECEIVER DISABLE REQUEST")
        Log.i(TAG, "Receiver Admin receive disable request!")
        // Android shows this text in the confirmation dialog before the user can deactivate the
        // admin; returning null shows no warning.
        return "El App necesita deshabilitar su monitoreo en el dispositivo"
    }

    // Losc modos tarea (interfaz de presentación dedicada, se incia una lista de apps y se bloquea el acceso al resto del dispositivo)
    // ENTER_LOCK_TASK_MODE
    override fun onLockTaskModeEntering(context: Context, intent: Intent, pkg: String) {
        // Only a toast is shown; pkg, the package entering lock task mode, is ignored.
        showToast(context, "ENTERING LOCK TASK MODE")
    }

}
