/*
 * Carries an item's uuidItem with its latitude and longitude as one immutable request.
 */
package com.dalsatro.paybahn.data.entities

data class AddDeviceLocationRequest(
    private val uuidItem: String,
    private val latitude: Double,
    private val longitude: Double,
)
