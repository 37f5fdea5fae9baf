/*
 * Implements () -> CheckIsDeviceManagerInteractor by delegating to the Koin scope tied to the
 * given Android component.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.ComponentCallbacks
import com.dalsatro.paybahn.usecases.device_admin.CheckIsDeviceManagerInteractor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectCheckIsDeviceManagerInteractor(
    private val context: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val paramsDef: ParametersDefinition?
    ) : (()->CheckIsDeviceManagerInteractor) {
    /**
     * A null qualifier or parameter definition is passed straight through, so Koin resolves with
     * no qualifier or no parameters.
     */
    override fun invoke(): CheckIsDeviceManagerInteractor {
        return context.getKoinScope().get(qualifier, paramsDef)
    }
}
