/*
 * Looks up a device in the device repository by the given string and returns it, or null when the
 * repository returns null.
 */
package com.dalsatro.paybahn.usecases.device_admin

import com.dalsatro.paybahn.data.repositories.DeviceRepository
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.pojo.Device

class GetDeviceInfoInteractor(private val deviceRepository: DeviceRepository) :
    UseCase<String, Device?> {
    override fun invoke(params: String): Device? {
        return deviceRepository.getDevice(params)
    }
}
