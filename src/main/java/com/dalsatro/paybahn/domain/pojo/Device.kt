/*
 * An immutable device record with an optional id, a position and an active flag.
 */
package com.dalsatro.paybahn.domain.pojo

data class Device(
    val id: Int?,
    val uuid: String,
    val model: String,
    val sucursal: Int,
    val latitude: Double,
    val longitude: Double,
    val active: Boolean
)
