/*
 * Zero-argument function that fetches FreeDeviceInteractor from the Koin scope of the given
 * component when invoked.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.ComponentCallbacks
import com.dalsatro.paybahn.usecases.device_admin.FreeDeviceInteractor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectFreeDeviceInteractor(
    private val context: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val paramsDef: ParametersDefinition?
    ) : (()->FreeDeviceInteractor) {
    /**
     * The lookup happens at call time, so the scope must be able to supply this type by then.
     */
    override fun invoke(): FreeDeviceInteractor {
        return context.getKoinScope().get(qualifier, paramsDef)
    }
}
