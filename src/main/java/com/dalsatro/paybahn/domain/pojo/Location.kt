/*
 * An immutable latitude and longitude pair; (0, 0) is what LocationRepositoryAndroid answers
 * before any fix.
 */
package com.dalsatro.paybahn.domain.pojo

data class Location(
    val latitude: Double,
    val longitude: Double
)
