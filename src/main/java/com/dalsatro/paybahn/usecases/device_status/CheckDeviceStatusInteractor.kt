/*
 * Asks DeviceStatusRepository for the status the backend holds for a serial. The repository's
 * answer is passed back unchanged, so a null from it reaches the caller as null.
 */
package com.dalsatro.paybahn.usecases.device_status

import com.dalsatro.paybahn.data.repositories.DeviceStatusRepository
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.pojo.DeviceStatus

class CheckDeviceStatusInteractor(private val deviceStatusRepository: DeviceStatusRepository) :
    UseCase<String, DeviceStatus?> {
    /**
     * params is the device's serial; null when the backend cannot be asked.
     */
    override fun invoke(params: String): DeviceStatus? {
        return deviceStatusRepository.getDeviceStatus(params)
    }
}
