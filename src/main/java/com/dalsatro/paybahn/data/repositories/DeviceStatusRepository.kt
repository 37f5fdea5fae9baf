/*
 * Reads and writes a device's status and posts its location, each call addressed by device id.
 */
package com.dalsatro.paybahn.data.repositories

import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.domain.pojo.Location

interface DeviceStatusRepository {
    fun postDeviceLocation(deviceId: String, location: Location): Boolean
    /**
     * Argument order differs from its siblings: status comes first, then the id.
     */
    fun updateDeviceStatus(deviceStatus: DeviceStatus, deviceId: String): Boolean
    fun getDeviceStatus(deviceId: String): DeviceStatus?
}
