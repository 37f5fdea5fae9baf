package com.dalsatro.paybahn.usecases.auth

import com.dalsatro.paybahn.BuildConfig
import com.dalsatro.paybahn.data.repositories.AuthRepository
import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.domain.UseCaseNoParams
import com.dalsatro.paybahn.domain.enums.StorageKeys
import com.dalsatro.paybahn.domain.enums.StorageNameSpaces

class GetAuthTokenInteractor(
    private val authRepository: AuthRepository,
    private val localStorageRepository: LocalStorageRepository,
) : UseCaseNoParams<String> {
    /**
     * Logs in and keeps the token; when the login fails, the last kept token ("" if none) is
     * returned. The result is the raw Authorization value.
     */
    override fun invoke(): String {
        val token = authRepository.authDevice(BuildConfig.API_USER, BuildConfig.API_PASSWORD)
            ?: return localStorageRepository.getString(StorageNameSpaces.APP.key, StorageKeys.AUTH_TOKEN.key)
        localStorageRepository.setString(StorageNameSpaces.APP.key, StorageKeys.AUTH_TOKEN.key, token)
        return token
    }
}
