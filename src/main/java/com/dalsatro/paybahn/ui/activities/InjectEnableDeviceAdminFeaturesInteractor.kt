/*
 * Supplies EnableDeviceAdminFeaturesInteractor on demand: calling the object resolves it through
 * Koin from the stored component's scope.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.ComponentCallbacks
import com.dalsatro.paybahn.usecases.device_admin.EnableDeviceAdminFeaturesInteractor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectEnableDeviceAdminFeaturesInteractor(
    private val context: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val paramsDef: ParametersDefinition?
    ) : (()->EnableDeviceAdminFeaturesInteractor) {
    /**
     * Each call repeats the lookup with the same qualifier and parameters; the generic type is
     * inferred from this return type.
     */
    override fun invoke(): EnableDeviceAdminFeaturesInteractor {
        return context.getKoinScope().get(qualifier, paramsDef)
    }
}
