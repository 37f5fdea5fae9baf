/*
 * Reports a status for a device id through DeviceStatusRepository and returns the repository's
 * Boolean. AppStartTest shows that this Boolean is false when the backend cannot be reached.
 */
package com.dalsatro.paybahn.usecases.device_status

import com.dalsatro.paybahn.data.repositories.DeviceStatusRepository
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.pojo.DeviceStatus

class UpdateDeviceStatusInteractor(private val deviceStatusRepository: DeviceStatusRepository) :
    UseCase<Pair<DeviceStatus, String>, Boolean> {
    /**
     * first is the status to report, second the device id.
     */
    override fun invoke(params: Pair<DeviceStatus, String>): Boolean {
        return deviceStatusRepository.updateDeviceStatus(params.first, params.second)
    }
}
