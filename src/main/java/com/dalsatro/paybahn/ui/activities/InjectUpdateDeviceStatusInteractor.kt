/*
 * Wraps retrieval of UpdateDeviceStatusInteractor from the given component's Koin scope in a
 * callable object.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.ComponentCallbacks
import com.dalsatro.paybahn.usecases.device_status.UpdateDeviceStatusInteractor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectUpdateDeviceStatusInteractor(
    private val context: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val paramsDef: ParametersDefinition?
    ) : (()->UpdateDeviceStatusInteractor) {
    /**
     * The qualifier and parameter definition may be null, in which case Koin applies no qualifier
     * and no parameters.
     */
    override fun invoke(): UpdateDeviceStatusInteractor {
        return context.getKoinScope().get(qualifier, paramsDef)
    }
}
