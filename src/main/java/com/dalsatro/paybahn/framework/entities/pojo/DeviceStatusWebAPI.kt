/*
 * Holds a device status reply with an optional notice message and optional deadline.
 */
package com.dalsatro.paybahn.framework.entities.pojo

data class DeviceStatusWebAPI(
    val status: String,
    val token: String,
    val newPassword: String,
    val message: String,
    val notifMessage: String?,
    val deadlineDate: Long?
)
