/*
 * Pairs a username with a password as one immutable value that is compared by both fields.
 */
package com.dalsatro.paybahn.data.entities

data class LoginRequest(
    val username: String,
    val password: String
)
