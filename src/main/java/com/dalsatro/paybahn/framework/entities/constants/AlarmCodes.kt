package com.dalsatro.paybahn.framework.entities.constants

enum class AlarmCodes(val code: Int) {
    BLOCK_DEVICE_ALARM(1),
    LAUNCH_ADIVCE_ALARM(2)
}
