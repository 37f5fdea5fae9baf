/*
 * Bundles uuidItem and estado with imei1 and imei2, both of which may be null.
 */
package com.dalsatro.paybahn.data.entities

data class UpdateDeviceStatusRequest(
    private val uuidItem: String,
    private val estado: String,
    private val imei1: String?,
    private val imei2: String?
)
