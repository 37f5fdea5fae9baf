/*
 * Same shape as the advice alarm parameters, but pairs the block device alarm code with
 * DueDateAlarmReceiver and its own action string.
 */
package com.dalsatro.paybahn.ui.activities

import com.dalsatro.paybahn.framework.broadcasters.DueDateAlarmReceiver
import com.dalsatro.paybahn.framework.entities.constants.AlarmCodes
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object BlockAlarmParams : () -> ParametersHolder {
    /**
     * A new holder is built on every call.
     */
    override fun invoke(): ParametersHolder = parametersOf(
        AlarmCodes.BLOCK_DEVICE_ALARM.code,
        DueDateAlarmReceiver::class.java,
        "DUE DATE ALARM ACTION"
    )
}
