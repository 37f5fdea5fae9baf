package com.dalsatro.paybahn.domain

import com.dalsatro.paybahn.domain.enums.AdminPrivileges
import com.dalsatro.paybahn.domain.pojo.DeviceStatus

/**
 * The phone's device-admin powers. Each call answers false (or NONE) instead of throwing when the
 * role or a permission is missing.
 */
interface DeviceManager {
    fun blockPhone(deviceStatus: DeviceStatus): Boolean
    fun unblockPhone(deviceStatus: DeviceStatus?): Boolean
    fun freeDeviceManager(deviceStatus: DeviceStatus): Boolean
    fun checkIsDeviceManager(): AdminPrivileges
    /**
     * null applies the default restrictions.
     */
    fun enableAdminFeatures(restrictions: List<String>?): Boolean
    /**
     * The IMEIs of both SIM slots; null where one cannot be read.
     */
    fun getImeiData(): Pair<String?, String?>
}
