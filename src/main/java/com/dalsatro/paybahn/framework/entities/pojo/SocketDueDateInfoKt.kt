/*
 * Converts the socket due-date payload into DueDateInfo, parsing the text date into a Long.
 */
@file:JvmName("SocketDueDateInfoKt")

package com.dalsatro.paybahn.framework.entities.pojo

import com.dalsatro.paybahn.data.entities.DueDateInfo

/**
 * nextDate must be a plain integer string such as "86400". A decimal or empty value makes toLong
 * throw NumberFormatException.
 */
fun SocketDueDateInfo.mapToDomain(): DueDateInfo = DueDateInfo(dueDate = nextDate.toLong(), newPassword = password)
