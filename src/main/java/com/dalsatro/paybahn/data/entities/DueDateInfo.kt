/*
 * Pairs a dueDate, held as a Long, with a newPassword string.
 */
package com.dalsatro.paybahn.data.entities

data class DueDateInfo(
    val dueDate: Long,
    val newPassword: String
)
