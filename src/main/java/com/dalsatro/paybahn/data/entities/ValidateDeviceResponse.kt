/*
 * Groups a uuid, token and password with a deadlineDate held as a Long.
 */
package com.dalsatro.paybahn.data.entities

data class ValidateDeviceResponse(
    val uuid: String,
    val token: String,
    val password: String,
    val deadlineDate: Long
)
