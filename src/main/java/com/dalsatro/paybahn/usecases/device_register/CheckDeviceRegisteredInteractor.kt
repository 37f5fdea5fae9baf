/*
 * Reports whether the registration key of the app namespace holds exactly the string "true"; null
 * or any other stored value yields false.
 */
package com.dalsatro.paybahn.usecases.device_register

import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.domain.UseCaseNoParams
import com.dalsatro.paybahn.domain.enums.StorageKeys
import com.dalsatro.paybahn.domain.enums.StorageNameSpaces

class CheckDeviceRegisteredInteractor(val storage: LocalStorageRepository) : UseCaseNoParams<Boolean> {

    override fun invoke(): Boolean {

        return storage.getString(StorageNameSpaces.APP.key, StorageKeys.IS_DEVICE_REGISTERED.key) == "true"
    }

}
