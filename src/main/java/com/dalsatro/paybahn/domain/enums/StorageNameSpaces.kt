/*
 * Namespace names that SharedPreferencesRepository turns into one preferences file each.
 */
package com.dalsatro.paybahn.domain.enums

enum class StorageNameSpaces(val key: String) {
    APP("app"),
    DEVICE("device")
}
