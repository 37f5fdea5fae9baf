/*
 * Status strings compared with DeviceStatus.status; the monitor service never treats ACTIVE as a
 * command.
 */
package com.dalsatro.paybahn.domain.enums

enum class DeviceState(val state: String) {
    ACTIVE("active"),
    BLOCKED("blocked"),
    UNBLOCKED("unblocked"),
    NOTIFY("notify"),
    FREE("free")
}
