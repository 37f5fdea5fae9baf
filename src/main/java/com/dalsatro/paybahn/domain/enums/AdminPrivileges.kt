/*
 * The three levels that checkIsDeviceManager reports: device owner, active admin or none.
 */
package com.dalsatro.paybahn.domain.enums

enum class AdminPrivileges {
    DEVICE_OWNER,
    DEVICE_ADMIN,
    NONE
}
