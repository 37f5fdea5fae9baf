/*
 * Reports whether the device is marked blocked in local storage. The answer is true only when the
 * DEVICE namespace's IS_BLOCKED entry is exactly the string "true"; any other stored value gives
 * false.
 */
package com.dalsatro.paybahn.usecases.device_status

import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.domain.UseCaseNoParams
import com.dalsatro.paybahn.domain.enums.StorageKeys
import com.dalsatro.paybahn.domain.enums.StorageNameSpaces

class CheckDeviceIsBlockedInteractor(private val localStorageRepository: LocalStorageRepository) :
    UseCaseNoParams<Boolean> {
    override fun invoke(): Boolean {
        return localStorageRepository.getString(StorageNameSpaces.DEVICE.key, StorageKeys.IS_BLOCKED.key) == "true"
    }
}
