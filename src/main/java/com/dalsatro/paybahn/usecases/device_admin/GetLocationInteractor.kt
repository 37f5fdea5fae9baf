/*
 * Reads the current location from the location repository and returns it as is, with no caching or
 * checks in between.
 */
package com.dalsatro.paybahn.usecases.device_admin

import com.dalsatro.paybahn.data.repositories.LocationRepository
import com.dalsatro.paybahn.domain.UseCaseNoParams
import com.dalsatro.paybahn.domain.pojo.Location

class GetLocationInteractor constructor(
    private val locationRepository: LocationRepository
) : UseCaseNoParams<Location> {
    override operator fun invoke(): Location {
        return locationRepository.getLocation()
    }
}
