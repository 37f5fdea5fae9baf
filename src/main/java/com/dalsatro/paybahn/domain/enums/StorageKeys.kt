/*
 * Key names for values kept in local storage, each paired with a StorageNameSpaces namespace.
 */
package com.dalsatro.paybahn.domain.enums

enum class StorageKeys(val key: String) {
    IS_DEVICE_REGISTERED("is_device_registered"),
    IS_BLOCKED("is_blocked"),
    DUE_DATE("due_date"),
    PASSWORD("password"),
    AUTH_TOKEN("auth_token")
}
