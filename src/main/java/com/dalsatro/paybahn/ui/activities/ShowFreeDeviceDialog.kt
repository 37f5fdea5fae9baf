/*
 * Shows the prebuilt free-device dialog; it is marked suspend but never suspends.
 */
package com.dalsatro.paybahn.ui.activities

import android.app.AlertDialog

internal suspend fun MainActivity.showFreeDeviceDialog(freeAppDialog: AlertDialog.Builder) {
    freeAppDialog.show()
}
