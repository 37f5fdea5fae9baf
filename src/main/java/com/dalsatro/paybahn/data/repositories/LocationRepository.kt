/*
 * Saves a location and returns one; getLocation's declared type is non-null.
 */
package com.dalsatro.paybahn.data.repositories

import com.dalsatro.paybahn.domain.pojo.Location

interface LocationRepository {

    fun saveLocation(location: Location)

    fun getLocation(): Location
}
