/*
 * Asks the device manager to enable its admin features, passing null as the only argument, and
 * returns its flag.
 */
package com.dalsatro.paybahn.usecases.device_admin

import com.dalsatro.paybahn.domain.DeviceManager
import com.dalsatro.paybahn.domain.UseCaseNoParams

class EnableDeviceAdminFeaturesInteractor(private val deviceManager: DeviceManager) :
    UseCaseNoParams<Boolean> {
    override fun invoke(): Boolean {
        return deviceManager.enableAdminFeatures(null)
    }

}
