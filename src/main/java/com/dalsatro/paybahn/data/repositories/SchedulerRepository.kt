/*
 * Schedules a task at a millisecond time with an optional action; cancelTask takes no task handle.
 */
package com.dalsatro.paybahn.data.repositories

interface SchedulerRepository {
    fun setTask(onTimeMillis: Long, action: (() -> Unit)? =  null)
    fun cancelTask()
}
