/*
 * Carries the next due date, held as text, together with a password.
 */
package com.dalsatro.paybahn.framework.entities.pojo

data class SocketDueDateInfo(
    val nextDate: String,
    val password: String
)
