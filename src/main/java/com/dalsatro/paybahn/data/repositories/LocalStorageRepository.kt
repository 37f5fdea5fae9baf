/*
 * Stores and reads strings grouped by namespace and key; getString's return type is non-null.
 */
package com.dalsatro.paybahn.data.repositories

interface LocalStorageRepository {
    fun setString(namespace: String, key: String, value: String)

    fun getString(namespace: String, key: String): String
}
