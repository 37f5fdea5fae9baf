/*
 * Starts Koin when the application is created, registering the network, repository and business
 * modules so their definitions can be injected elsewhere.
 */
package com.dalsatro.paybahn

import android.app.Application
import com.dalsatro.paybahn.di.businessModule
import com.dalsatro.paybahn.di.networkModule
import com.dalsatro.paybahn.di.repositoryModule
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class AppApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        // Follows super.onCreate() so the Application is set up before Koin takes it as context.
        startKoin {
            androidContext(this@AppApplication) // Contexto de Android
            modules(
                networkModule,     // Módulo de red
                repositoryModule,  // Módulo de repositorios
                businessModule     // Módulo de negocio
            )
        }
    }
}
