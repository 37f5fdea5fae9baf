/*
 * After a three-second pause, dismisses the given dialog and then finishes the activity.
 */
package com.dalsatro.paybahn.ui.activities

import android.app.AlertDialog
import kotlinx.coroutines.delay

suspend fun onRequestPermissionsResultJob(
    dialog: AlertDialog,
    activity: MainActivity,
) {
    // Cancellation during this delay skips both the dismiss and the finish.
    delay(3000)
    dialog.dismiss()
    activity.finish()
}
