/*
 * Turns a Koin lookup of BlockDeviceInteractor in the given component's scope into a zero-argument
 * function.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.ComponentCallbacks
import com.dalsatro.paybahn.usecases.device_admin.BlockDeviceInteractor
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectBlockDeviceInteractor(
    private val context: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val paramsDef: ParametersDefinition?
    ) : (()->BlockDeviceInteractor) {
    /**
     * Looks the interactor up again on every call; the return type tells Koin which type to
     * resolve.
     */
    override fun invoke(): BlockDeviceInteractor {
        return context.getKoinScope().get(qualifier, paramsDef)
    }
}
