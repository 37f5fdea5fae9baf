/*
 * Shows a toast saying the switch to locked state failed, then finishes the activity.
 */
package com.dalsatro.paybahn.ui.activities

import com.dalsatro.paybahn.framework.utilities.Util

internal suspend fun MainActivity.lockPhoneError() {
    Util.showToast(
        appContext,
        "Ocurrió un error al cambiar a estado bloqueo al dispositivo"
    )
    finish()
}
