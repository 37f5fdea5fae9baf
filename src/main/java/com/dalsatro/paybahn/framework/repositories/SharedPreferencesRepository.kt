/*
 * Stores and reads string values in private SharedPreferences files named after the namespace.
 */
package com.dalsatro.paybahn.framework.repositories

import android.content.Context
import com.dalsatro.paybahn.data.repositories.LocalStorageRepository

/**
 * One SharedPreferences file per namespace; an absent key gives "".
 */
class SharedPreferencesRepository(private val context: Context) : LocalStorageRepository {

    override fun setString(namespace: String, key: String, value: String) {
        // apply writes asynchronously: a later read in this process sees the value at once, but it
        // may not be on disk yet.
        context.getSharedPreferences(namespace, Context.MODE_PRIVATE).edit().putString(key, value).apply()
    }

    override fun getString(namespace: String, key: String): String =
        context.getSharedPreferences(namespace, Context.MODE_PRIVATE).getString(key, "") ?: ""
}
