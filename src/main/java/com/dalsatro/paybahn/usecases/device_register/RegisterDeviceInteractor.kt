/*
 * Sends the given device to the device repository for registration and returns the repository's
 * result, which may be null.
 */
package com.dalsatro.paybahn.usecases.device_register

import com.dalsatro.paybahn.data.repositories.DeviceRepository
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.pojo.Device

class RegisterDeviceInteractor(private val deviceRepository: DeviceRepository) :
    UseCase<Device, Device?> {
    override fun invoke(params: Device): Device? {
        return deviceRepository.registerDevice(params)
    }
}
