/*
 * Contract for registering, validating, fetching and updating devices; the fetch and validate
 * methods take a device id, and three methods return nullable results.
 */
package com.dalsatro.paybahn.data.repositories

import com.dalsatro.paybahn.data.entities.ValidateDeviceResponse
import com.dalsatro.paybahn.domain.pojo.Device

interface DeviceRepository {
    fun registerDevice(device: Device): Device?
    fun validateDevice(deviceId: String): ValidateDeviceResponse?
    fun getDevice(deviceId: String): Device?
    fun updateDevice(device: Device): Boolean
}
