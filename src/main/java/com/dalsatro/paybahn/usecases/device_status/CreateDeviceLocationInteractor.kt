/*
 * Posts a location for a device through DeviceStatusRepository and returns the repository's
 * Boolean. The pair is ordered id then location, the reverse of UpdateDeviceStatusInteractor's
 * status then id.
 */
package com.dalsatro.paybahn.usecases.device_status

import com.dalsatro.paybahn.data.repositories.DeviceStatusRepository
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.pojo.Location

class CreateDeviceLocationInteractor(private val deviceStatusRepository: DeviceStatusRepository) :
    UseCase<Pair<String, Location>, Boolean> {
    /**
     * first is the device id, second the location to post.
     */
    override fun invoke(params: Pair<String, Location>): Boolean {
        return deviceStatusRepository.postDeviceLocation(params.first, params.second)
    }
}
