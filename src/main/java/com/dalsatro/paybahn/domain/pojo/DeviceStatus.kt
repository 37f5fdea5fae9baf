package com.dalsatro.paybahn.domain.pojo

/**
 * A status from the backend, or one the app reports; fromCommand marks a status that the monitor
 * service handed to MainActivity as a command.
 */
data class DeviceStatus(
    val status: String,
    val token: String = "",
    val newPassword: String = "",
    val message: String = "",
    val notifMessage: String? = null,
    val deadlineDate: Long? = null,
    val imei: String? = null,
    val serialNumber: String? = null,
    val fromCommand: Boolean = false
)
