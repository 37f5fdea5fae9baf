/*
 * Schedules a broadcast to the given receiver class at an exact wall-clock time through
 * AlarmManager. The alarm is identified by the constructor's id and intent action.
 */
package com.dalsatro.paybahn.framework.repositories

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import com.dalsatro.paybahn.data.repositories.SchedulerRepository

class AlarmSchedulerRepository(private val context: Context, private val id: Int, private val executor: Class<*>, private val intentAction: String): SchedulerRepository {

    val TAG = "BlockingPhone | ALARM SCHEDULER REPO"

    override fun setTask(onTimeMillis: Long, action: (() -> Unit)?) {
        Log.i(TAG, "Setting alarm on time: $onTimeMillis for action $intentAction")
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager

        val intent = Intent(context, executor)
        intent.action = intentAction

        // With flags 0, an existing PendingIntent that matches this id and intent is reused
        // instead of being recreated.
        val replaceIfExists = 0
        val alarmIntent = PendingIntent.getBroadcast(context, id, intent, replaceIfExists)

        // RTC_WAKEUP wakes the device at this epoch-millisecond time, even when it is idle.
        // Setting the alarm again with a matching PendingIntent replaces the earlier alarm.
        alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, onTimeMillis, alarmIntent)
    }

    override fun cancelTask() {

    }
}
