package com.dalsatro.paybahn.framework.entities

object Config {
    // The advice comes one day before the due date.
    private const val BLOCK_NOTIFICATION_ADVANCE_MILLIS = 24 * 60 * 60 * 1000L

    fun getBlockNotificationTimeStamp(dueDate: Long): Long = dueDate - BLOCK_NOTIFICATION_ADVANCE_MILLIS
}
