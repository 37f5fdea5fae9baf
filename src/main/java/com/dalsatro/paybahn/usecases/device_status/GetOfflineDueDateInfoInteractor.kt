/*
 * Rebuilds the offline due date and its password from the DEVICE namespace of local storage, so
 * the phone can be scheduled for blocking without asking the backend.
 */
package com.dalsatro.paybahn.usecases.device_status

import com.dalsatro.paybahn.data.entities.DueDateInfo
import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.domain.UseCaseNoParams
import com.dalsatro.paybahn.domain.enums.StorageKeys
import com.dalsatro.paybahn.domain.enums.StorageNameSpaces

class GetOfflineDueDateInfoInteractor(private val localStorageRepository: LocalStorageRepository) :
    UseCaseNoParams<DueDateInfo?> {
    /**
     * Reads what SetDeviceOfflineBlockDueDateInteractor stored; null when no due date is stored.
     */
    override fun invoke(): DueDateInfo? {
        // A missing or non-numeric due date ends the call with null before the password is read;
        // for example, "1893456000000" parses to 1893456000000L.
        val dueDate = localStorageRepository.getString(StorageNameSpaces.DEVICE.key, StorageKeys.DUE_DATE.key).toLongOrNull()
            ?: return null
        // The password is not checked here; only the due date decides between null and a result.
        return DueDateInfo(dueDate, localStorageRepository.getString(StorageNameSpaces.DEVICE.key, StorageKeys.PASSWORD.key))
    }
}
