/*
 * Function object resolving SchedulerRepository from the given component's Koin scope, doing the
 * same lookup as InjectSchedulerRepository.
 */
package com.dalsatro.paybahn.ui.activities

import android.content.ComponentCallbacks
import com.dalsatro.paybahn.data.repositories.SchedulerRepository
import org.koin.android.ext.android.getKoinScope
import org.koin.core.parameter.ParametersDefinition
import org.koin.core.qualifier.Qualifier

class InjectSchedulerRepositoryAlt(
    private val context: ComponentCallbacks,
    private val qualifier: Qualifier?,
    private val paramsDef: ParametersDefinition?
    ) : (()->SchedulerRepository) {
    /**
     * What it returns depends only on the component scope, qualifier and parameters it was built
     * with.
     */
    override fun invoke(): SchedulerRepository {
        return context.getKoinScope().get(qualifier, paramsDef)
    }
}
