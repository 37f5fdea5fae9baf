/*
 * Stores an offline block due date and a password under the device namespace of local storage. The
 * returned flag shows whether both writes finished without an exception.
 */
package com.dalsatro.paybahn.usecases.device_admin

import android.util.Log
import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.domain.UseCase
import com.dalsatro.paybahn.domain.enums.StorageKeys
import com.dalsatro.paybahn.domain.enums.StorageNameSpaces

class SetDeviceOfflineBlockDueDateInteractor constructor(
    private val localStorageRepository: LocalStorageRepository,
) : UseCase<Pair<Long, String>, Boolean> {
    private val TAG = "BlockingPhone | SET DEV OFF BLOCK INTERACTOR"

    /**
     * The Long is stored as its decimal string, so 1700 becomes "1700"; the String is stored
     * exactly as given.
     */
    override operator fun invoke(params: Pair<Long, String>): Boolean {
        Log.i(TAG, "saving new d: ${params.first}" )
        try {
            localStorageRepository.setString(StorageNameSpaces.DEVICE.key, StorageKeys.DUE_DATE.key, params.first.toString() )
            localStorageRepository.setString(StorageNameSpaces.DEVICE.key, StorageKeys.PASSWORD.key, params.second )
            Log.i(TAG, "data were saved successfully" )

            return true    // This is the returned value of the Kotlin function
        } catch (e: Exception) {
            Log.i(TAG, "error saving data" )
            e.printStackTrace()
        }
        return false
    }
}
