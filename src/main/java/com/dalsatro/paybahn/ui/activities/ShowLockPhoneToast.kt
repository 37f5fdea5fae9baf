/*
 * Shows the given text as a long toast, then finishes the activity.
 */
package com.dalsatro.paybahn.ui.activities

import android.widget.Toast

suspend fun MainActivity.showLockPhoneToast(toastText: String) {
    Toast.makeText(applicationContext, toastText, Toast.LENGTH_LONG)
        .show()
    finish()
}
