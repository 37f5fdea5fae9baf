/*
 * Blocks the phone through the device manager and copies a successful block into local storage. It
 * returns the manager's result unchanged.
 */
package com.dalsatro.paybahn.usecases.device_admin

import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.domain.DeviceManager
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.enums.StorageKeys
import com.dalsatro.paybahn.domain.enums.StorageNameSpaces
import com.dalsatro.paybahn.domain.pojo.DeviceStatus

class BlockDeviceInteractor constructor(
    private val deviceManager: DeviceManager,
    private val localStorageRepository: LocalStorageRepository,
) : UseCase<DeviceStatus, Boolean> {
    override operator fun invoke(params: DeviceStatus): Boolean {
        val result = deviceManager.blockPhone(params)
        // The device namespace flag is set to the string "true" only after a successful block, so
        // a failed call leaves the stored state as it was.
        if (result) {
            localStorageRepository.setString(StorageNameSpaces.DEVICE.key, StorageKeys.IS_BLOCKED.key, "true")
        }
        return result
    }
}
