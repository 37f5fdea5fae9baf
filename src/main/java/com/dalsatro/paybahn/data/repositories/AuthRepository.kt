/*
 * Contract that trades a username and password for a nullable string.
 */
package com.dalsatro.paybahn.data.repositories

interface AuthRepository {
    fun authDevice(username: String, password: String): String?
}
