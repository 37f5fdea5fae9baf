/*
 * Maps a device record between its text-based form and the domain Device. Coordinates are stored
 * as strings and parsed to Double, and the active flag is stored as "SI" or "NO" and read as a
 * Boolean.
 */
package com.dalsatro.paybahn.framework.entities.pojo

import com.dalsatro.paybahn.domain.pojo.Device

data class DeviceWebAPI(
    val id: Int?,
    val sucursal: Int,
    val modelo: String,
    val uuid: String,
    val lat: String,
    val long: String,
    val activo: String
) {
    fun transformToDomain(): Device {
        return Device(id, uuid, modelo, sucursal, lat.toDouble(), long.toDouble(), activo == "SI")
    }

    companion object {
        fun createFromDomain(device: Device): DeviceWebAPI {
            return DeviceWebAPI(
                id = device.id ?: 0,
                sucursal = device.sucursal,
                modelo = device.model,
                uuid = device.uuid,
                lat = device.latitude.toString(),
                long = device.longitude.toString(),
                activo = if (device.active) "SI" else "NO"
            )
        }
    }
}
