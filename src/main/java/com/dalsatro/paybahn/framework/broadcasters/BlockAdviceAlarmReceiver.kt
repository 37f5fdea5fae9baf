/*
 * Turns the advance alarm into two signals with the same warning text: a posted notification and a
 * full-screen InfoActivity.
 */
package com.dalsatro.paybahn.framework.broadcasters

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dalsatro.paybahn.framework.utilities.Util
import com.dalsatro.paybahn.ui.activities.InfoActivity

/**
 * Fired by the "BLOCK ADVICE ALARM ACTION" alarm before the due date: warns that the phone will be
 * locked.
 */
class BlockAdviceAlarmReceiver : BroadcastReceiver() {
    val TAG = "BlockingPhone | BLOCK ADVICE ALARM RECEIVER"

    override fun onReceive(context: Context, intent: Intent?) {
        Log.i(TAG, "Block advice alarm received")
        val message = "Su teléfono será bloqueado al llegar la fecha de pago. Realice su pago para evitar el bloqueo."
        // Id 100 is also used by DueDateAlarmReceiver, so the later lock notice replaces this
        // warning instead of stacking under it.
        Util.createNotification(context, 100, message)
        // A receiver has no task of its own, so FLAG_ACTIVITY_NEW_TASK is required to start an
        // activity from here.
        context.startActivity(
            Intent(context, InfoActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("title", "Aviso de Bloqueo")
                .putExtra("message", message)
        )
    }
}
