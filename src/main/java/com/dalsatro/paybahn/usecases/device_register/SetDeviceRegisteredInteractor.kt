/*
 * Marks the device as registered and unblocked in local storage. It then sends an active status,
 * built from the manager's IMEI data, to the device status repository along with the given string.
 */
package com.dalsatro.paybahn.usecases.device_register

import com.dalsatro.paybahn.data.repositories.DeviceStatusRepository
import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.domain.DeviceManager
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.enums.DeviceState
import com.dalsatro.paybahn.domain.enums.StorageKeys
import com.dalsatro.paybahn.domain.enums.StorageNameSpaces
import com.dalsatro.paybahn.domain.pojo.DeviceStatus

class SetDeviceRegisteredInteractor constructor(
    val storage:LocalStorageRepository,
    val deviceStatusRepo: DeviceStatusRepository,
    val deviceManager: DeviceManager
    ): UseCase<String, Boolean> {


    override operator fun invoke(params: String): Boolean {

        return try {
            storage.setString(StorageNameSpaces.APP.key, StorageKeys.IS_DEVICE_REGISTERED.key, "true")
            storage.setString(StorageNameSpaces.DEVICE.key, StorageKeys.IS_BLOCKED.key, "false")
            // The first element of the pair becomes the IMEI and the second becomes the serial
            // number.
            val deviceData = deviceManager.getImeiData()
            deviceStatusRepo.updateDeviceStatus(DeviceStatus(status = DeviceState.ACTIVE.state, imei = deviceData.first, serialNumber = deviceData.second),params)
        }catch (e: Exception){
            e.printStackTrace()
            false
        }

    }
}
