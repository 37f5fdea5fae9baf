/*
 * Parses JSON text into an object of a given class through one shared Gson instance.
 */
package com.dalsatro.paybahn.framework.utilities

import com.google.gson.Gson

class JSONUtils {
    companion object {
        private val jsonParser = Gson()

        fun <T> getObjectFromJSON(json: String, clazz: Class<T>): T {
            return jsonParser.fromJson(json, clazz)
        }
    }
}
