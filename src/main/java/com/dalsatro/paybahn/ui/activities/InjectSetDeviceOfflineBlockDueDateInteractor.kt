/*
 * Function object returning SetDeviceOfflineBlockDueDateInteractor, resolved through Koin from the
 * scope of the Android component given at construction.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.ComponentCallbacks
import com.dalsatro.paybahn.usecases.device_admin.SetDeviceOfflineBlockDueDateInteractor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectSetDeviceOfflineBlockDueDateInteractor(
    private val context: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val paramsDef: ParametersDefinition?
    ) : (()->SetDeviceOfflineBlockDueDateInteractor) {
    /**
     * Resolution is repeated per call with the stored qualifier and parameter definition; the
     * return type selects what Koin looks up.
     */
    override fun invoke(): SetDeviceOfflineBlockDueDateInteractor {
        return context.getKoinScope().get(qualifier, paramsDef)
    }
}
