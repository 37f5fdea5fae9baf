/*
 * Returns the admin-privilege level the device manager reports, with no caching or storage, so
 * each call queries the manager again.
 */
package com.dalsatro.paybahn.usecases.device_admin

import com.dalsatro.paybahn.domain.DeviceManager
import com.dalsatro.paybahn.domain.UseCaseNoParams
import com.dalsatro.paybahn.domain.enums.AdminPrivileges

class CheckIsDeviceManagerInteractor(private val deviceManager: DeviceManager) :
    UseCaseNoParams<AdminPrivileges> {
    override fun invoke(): AdminPrivileges {
        return deviceManager.checkIsDeviceManager()
    }
}
