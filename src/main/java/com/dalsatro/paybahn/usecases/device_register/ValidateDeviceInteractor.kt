/*
 * Passes the given string to the device repository's validation call and returns its response, or
 * null when the repository returns null.
 */
package com.dalsatro.paybahn.usecases.device_register

import com.dalsatro.paybahn.data.entities.ValidateDeviceResponse
import com.dalsatro.paybahn.data.repositories.DeviceRepository
import com.dalsatro.paybahn.domain.UseCase

class ValidateDeviceInteractor(val deviceRepository: DeviceRepository) :
    UseCase<String, ValidateDeviceResponse?> {
    override fun invoke(params: String): ValidateDeviceResponse? {
        return deviceRepository.validateDevice(params)
    }
}
