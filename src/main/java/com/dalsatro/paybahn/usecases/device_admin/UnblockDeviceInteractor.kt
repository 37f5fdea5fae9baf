/*
 * Unblocks the phone through the device manager and, on success, records in local storage that the
 * device is no longer blocked.
 */
package com.dalsatro.paybahn.usecases.device_admin

import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.domain.DeviceManager
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.enums.StorageKeys
import com.dalsatro.paybahn.domain.enums.StorageNameSpaces
import com.dalsatro.paybahn.domain.pojo.DeviceStatus

class UnblockDeviceInteractor constructor(
    private val deviceManager: DeviceManager,
    private val localStorageRepository: LocalStorageRepository,
) : UseCase<DeviceStatus?, Boolean> {

    /**
     * A null status is accepted and passed straight to the manager; the stored flag becomes
     * "false" only when the manager reports success.
     */
    override operator fun invoke(params: DeviceStatus?): Boolean {
        val result = deviceManager.unblockPhone(params)
        if(result){
            localStorageRepository.setString(StorageNameSpaces.DEVICE.key, StorageKeys.IS_BLOCKED.key, "false")
        }
        return result
    }
}
