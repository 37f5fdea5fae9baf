/*
 * A callable object that builds Koin parameters for the block advice alarm, pairing its alarm code
 * with BlockAdviceAlarmReceiver.
 */
package com.dalsatro.paybahn.ui.activities

import com.dalsatro.paybahn.framework.broadcasters.BlockAdviceAlarmReceiver
import com.dalsatro.paybahn.framework.entities.constants.AlarmCodes
import org.koin.core.parameter.ParametersHolder
import org.koin.core.parameter.parametersOf

internal object AdviceAlarmParams : () -> ParametersHolder {
    /**
     * Consumers read these by position, so keep the order.
     */
    override fun invoke(): ParametersHolder = parametersOf(
        AlarmCodes.LAUNCH_ADIVCE_ALARM.code,
        BlockAdviceAlarmReceiver::class.java,
        "BLOCK ADVICE ALARM ACTION"
    )
}
