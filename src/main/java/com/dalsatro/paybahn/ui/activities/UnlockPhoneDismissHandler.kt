/*
 * Dialog callback that closes the dialog and then finishes the activity it was built with.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.DialogInterface

class UnlockPhoneDismissHandler(private val activity: MainActivity) : (DialogInterface) -> Unit {
    override fun invoke(dialog: DialogInterface) {
        dialog.dismiss()
        activity.finish()
    }
}
