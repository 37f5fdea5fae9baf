/*
 * Hands the device status to the device manager's release call and returns its result; unlike
 * block and unblock, it writes no local flag.
 */
package com.dalsatro.paybahn.usecases.device_admin

import com.dalsatro.paybahn.domain.DeviceManager
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.pojo.DeviceStatus

class FreeDeviceInteractor(private val deviceManager: DeviceManager) :
    UseCase<DeviceStatus, Boolean> {
    override fun invoke(params: DeviceStatus): Boolean {
        return deviceManager.freeDeviceManager(params)
    }
}
