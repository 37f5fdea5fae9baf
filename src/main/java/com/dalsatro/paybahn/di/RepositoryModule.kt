/*
 * Builds the Koin module that binds each data-layer repository interface to an Android or web-API
 * implementation, so consumers request the interface and receive the framework class. Six bindings
 * are singletons, created on first request and shared afterwards. The scheduler binding is a
 * factory that builds a new instance per request from values the caller supplies. Bindings that
 * call get() depend on matching definitions being registered in a module loaded alongside this
 * one.
 */
package com.dalsatro.paybahn.di

import android.content.Context
import com.dalsatro.paybahn.data.repositories.AuthRepository
import com.dalsatro.paybahn.data.repositories.DeviceRepository
import com.dalsatro.paybahn.data.repositories.DeviceStatusRepository
import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.data.repositories.LocationRepository
import com.dalsatro.paybahn.data.repositories.NetworkStatusRepository
import com.dalsatro.paybahn.data.repositories.SchedulerRepository
import com.dalsatro.paybahn.framework.repositories.AlarmSchedulerRepository
import com.dalsatro.paybahn.framework.repositories.AuthRepositoryWebAPI
import com.dalsatro.paybahn.framework.repositories.DeviceRepositoryWebAPI
import com.dalsatro.paybahn.framework.repositories.DeviceStatusWebAPIRepository
import com.dalsatro.paybahn.framework.repositories.LocationRepositoryAndroid
import com.dalsatro.paybahn.framework.repositories.NetworkStatusAndroidRepository
import com.dalsatro.paybahn.framework.repositories.SharedPreferencesRepository
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Wraps the Play services lookup so the location binding can hand a context-bound client to its
 * singleton accessor.
 */
fun getLocationProvider(context: Context): FusedLocationProviderClient {
    return LocationServices.getFusedLocationProviderClient(context)
}

val repositoryModule = module {
    single<LocationRepository> {
        LocationRepositoryAndroid.getInstance(
            getLocationProvider(androidContext())
        )
    }

    single<LocalStorageRepository> {
        SharedPreferencesRepository(androidContext())
    }

    single<NetworkStatusRepository> {
        NetworkStatusAndroidRepository(androidContext())
    }

    single<AuthRepository> {
        // The unnamed get() is resolved from the Koin graph by the constructor parameter's
        // declared type.
        AuthRepositoryWebAPI(androidContext(), get())
    }

    single<DeviceRepository> {
        DeviceRepositoryWebAPI(
            context = androidContext(),
            requestQueueManager = get(),
            getTokenInteractor = get()
        )
    }

    single<DeviceStatusRepository> {
        DeviceStatusWebAPIRepository(androidContext(), get(), get())
    }

    // Parameters are looked up by type from the caller's parametersOf(...)
    factory<SchedulerRepository> { params ->
        val context = androidContext()
        // Each of these three types must appear in the caller's parametersOf, or resolution fails
        // when this factory runs.
        val alarmCode = params.get<Int>()
        val broadcastReceiver = params.get<Class<*>>()
        val intentAction = params.get<String>()
        AlarmSchedulerRepository(context, alarmCode, broadcastReceiver, intentAction)
    }
}
