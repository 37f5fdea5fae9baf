/*
 * Converts a device status reply into the domain DeviceStatus, passing all six fields across
 * unchanged and in the same order.
 */
@file:JvmName("DeviceStatusWebAPIKt")

package com.dalsatro.paybahn.framework.entities.pojo

import com.dalsatro.paybahn.domain.pojo.DeviceStatus

fun DeviceStatusWebAPI.toDomain(): DeviceStatus =
    DeviceStatus(status, token, newPassword, message, notifMessage, deadlineDate)
