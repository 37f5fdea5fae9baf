/*
 * Answers whether the phone is online by delegating to NetworkStatusRepository. Nothing is kept
 * here, so every call asks again.
 */
package com.dalsatro.paybahn.usecases.device_status

import com.dalsatro.paybahn.data.repositories.NetworkStatusRepository
import com.dalsatro.paybahn.domain.UseCaseNoParams

class GetNetworkConnectionInteractor(private val networkStatusRepository: NetworkStatusRepository) :
    UseCaseNoParams<Boolean> {
    override fun invoke(): Boolean {
        return networkStatusRepository.isConnectedToInternet()
    }
}
