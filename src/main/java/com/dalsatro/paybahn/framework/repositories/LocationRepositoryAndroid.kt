package com.dalsatro.paybahn.framework.repositories

import android.annotation.SuppressLint
import android.util.Log
import com.dalsatro.paybahn.data.repositories.LocationRepository
import com.dalsatro.paybahn.domain.pojo.Location
import com.google.android.gms.location.FusedLocationProviderClient

/**
 * Keeps the last fix that the fused provider gives or saveLocation stores; (0, 0) before any.
 */
class LocationRepositoryAndroid private constructor(
    private val fusedLocationProviderClient: FusedLocationProviderClient
) : LocationRepository {

    val TAG = "BlockingPhone | LOCATION REPOSITORY"

    @Volatile
    private var location = Location(0.0, 0.0)

    override fun saveLocation(location: Location) {
        this.location = location
    }

    /**
     * Answers the kept fix at once and asks the fused provider for a newer one for the next call.
     */
    @SuppressLint("MissingPermission")
    override fun getLocation(): Location {
        try {
            fusedLocationProviderClient.lastLocation.addOnSuccessListener { fix ->
                fix?.let { saveLocation(Location(it.latitude, it.longitude)) }
            }
        } catch (e: Exception) {
            Log.e(TAG, "location not available: $e")
        }
        return location
    }

    companion object {
        @Volatile
        private var instance: LocationRepositoryAndroid? = null

        fun getInstance(fusedLocationProviderClient: FusedLocationProviderClient): LocationRepositoryAndroid =
            instance ?: synchronized(this) {
                instance ?: LocationRepositoryAndroid(fusedLocationProviderClient).also { instance = it }
            }
    }
}
