/*
 * Callable that resolves ValidateDeviceInteractor from the Koin scope of the stored Android
 * component, with optional qualifier and parameters.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.ComponentCallbacks
import com.dalsatro.paybahn.usecases.device_register.ValidateDeviceInteractor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectValidateDeviceInteractor(
    private val context: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val paramsDef: ParametersDefinition?
    ) : (()->ValidateDeviceInteractor) {
    /**
     * Runs the lookup anew on each invocation; the return type fixes the resolved type.
     */
    override fun invoke(): ValidateDeviceInteractor {
        return context.getKoinScope().get(qualifier, paramsDef)
    }
}
