/*
 * Wraps a single token string as an immutable value with data-class equality.
 */
package com.dalsatro.paybahn.data.entities

data class LoginResponse(
    val token: String
)
