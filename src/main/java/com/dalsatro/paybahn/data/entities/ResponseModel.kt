/*
 * Wraps a payload of type T with a success flag and a message.
 */
package com.dalsatro.paybahn.data.entities

data class ResponseModel<T>(
    val success: Boolean,
    val message: String,
    val data: T
)
