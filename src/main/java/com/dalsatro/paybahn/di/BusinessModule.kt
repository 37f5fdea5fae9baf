/*
 * Registers the app's device-administration, registration and device-status logic with Koin
 * dependency injection. One shared DeviceManager is built from the Android application context,
 * that context's DevicePolicyManager and a ComponentName for MyAdminReceiver. Each interactor is a
 * factory whose repositories and DeviceManager come from the container through get. The two
 * top-level functions at the end supply the system service and component name that the
 * DeviceManager constructor takes. Koin builds nothing here until something first requests it.
 */
package com.dalsatro.paybahn.di

import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import com.dalsatro.paybahn.MyAdminReceiver
import com.dalsatro.paybahn.data.repositories.AuthRepository
import com.dalsatro.paybahn.data.repositories.DeviceRepository
import com.dalsatro.paybahn.data.repositories.DeviceStatusRepository
import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.data.repositories.LocationRepository
import com.dalsatro.paybahn.data.repositories.NetworkStatusRepository
import com.dalsatro.paybahn.domain.DeviceManager
import com.dalsatro.paybahn.framework.entities.admin.AndroidDeviceManager
import com.dalsatro.paybahn.usecases.auth.GetAuthTokenInteractor
import com.dalsatro.paybahn.usecases.device_admin.BlockDeviceInteractor
import com.dalsatro.paybahn.usecases.device_admin.CheckIsDeviceManagerInteractor
import com.dalsatro.paybahn.usecases.device_admin.EnableDeviceAdminFeaturesInteractor
import com.dalsatro.paybahn.usecases.device_admin.FreeDeviceInteractor
import com.dalsatro.paybahn.usecases.device_admin.GetDeviceInfoInteractor
import com.dalsatro.paybahn.usecases.device_admin.GetLocationInteractor
import com.dalsatro.paybahn.usecases.device_admin.SetDeviceOfflineBlockDueDateInteractor
import com.dalsatro.paybahn.usecases.device_admin.UnblockDeviceInteractor
import com.dalsatro.paybahn.usecases.device_register.CheckDeviceRegisteredInteractor
import com.dalsatro.paybahn.usecases.device_register.RegisterDeviceInteractor
import com.dalsatro.paybahn.usecases.device_register.SetDeviceRegisteredInteractor
import com.dalsatro.paybahn.usecases.device_register.ValidateDeviceInteractor
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceIsBlockedInteractor
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceStatusInteractor
import com.dalsatro.paybahn.usecases.device_status.CreateDeviceLocationInteractor
import com.dalsatro.paybahn.usecases.device_status.GetNetworkConnectionInteractor
import com.dalsatro.paybahn.usecases.device_status.GetOfflineDueDateInfoInteractor
import com.dalsatro.paybahn.usecases.device_status.UpdateDeviceStatusInteractor
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * Koin needs every type asked for through get<T>() to have a definition when it is resolved. If
 * one is missing, the failure shows up when that interactor is first requested, not when this
 * module loads.
 */
val businessModule = module {
    // business logic

    single<DeviceManager> {
        // Because DeviceManager is a single, every interactor below that asks for it receives this
        // same AndroidDeviceManager. Both helper calls get the same androidContext(), which throws
        // if Koin was started without an Android context.
        AndroidDeviceManager(
            context = androidContext(),
            devicePolicyManager = getDevicePolicyManager(androidContext()),
            componentName = getComponentName(androidContext())
        )
    }

    // factory - a new instance created every time it is called

    factory {
        // This is the only definition in this module that resolves AuthRepository.
        GetAuthTokenInteractor(
            authRepository = get<AuthRepository>(),
            localStorageRepository = get<LocalStorageRepository>(),
        )
    }
    // Blocking and unblocking both pair the shared DeviceManager with LocalStorageRepository. The
    // shared single means they act on the same device-manager instance.
    factory {
        BlockDeviceInteractor(
            deviceManager = get<DeviceManager>(),
            localStorageRepository = get<LocalStorageRepository>(),
        )
    }
    factory {
        CheckIsDeviceManagerInteractor(
            deviceManager = get<DeviceManager>(),
        )
    }
    factory {
        EnableDeviceAdminFeaturesInteractor(
            deviceManager = get<DeviceManager>(),
        )
    }
    factory {
        FreeDeviceInteractor(
            deviceManager = get<DeviceManager>(),
        )
    }
    factory {
        GetDeviceInfoInteractor(
            deviceRepository = get<DeviceRepository>(),
        )
    }
    factory {
        GetLocationInteractor(
            locationRepository = get<LocationRepository>(),
        )
    }
    factory {
        UnblockDeviceInteractor(
            deviceManager = get<DeviceManager>(),
            localStorageRepository = get<LocalStorageRepository>(),
        )
    }
    // The named arguments here, such as storage and deviceStatusRepo, must match the constructor
    // parameter names exactly. Renaming a parameter in an interactor breaks compilation of this
    // module.
    factory {
        CheckDeviceRegisteredInteractor(
            storage = get<LocalStorageRepository>()
        )
    }
    factory {
        RegisterDeviceInteractor(
            deviceRepository = get<DeviceRepository>(),
        )
    }
    // This interactor is the only one here that takes storage, the device status repository and
    // the DeviceManager together.
    factory {
        SetDeviceRegisteredInteractor(
            storage = get<LocalStorageRepository>(),
            deviceStatusRepo = get<DeviceStatusRepository>(),
            deviceManager = get<DeviceManager>()
        )
    }
    factory {
        ValidateDeviceInteractor(
            deviceRepository = get<DeviceRepository>(),
        )
    }
    factory {
        SetDeviceOfflineBlockDueDateInteractor(
            localStorageRepository = get<LocalStorageRepository>(),
        )
    }
    factory {
        CheckDeviceStatusInteractor(
            deviceStatusRepository = get<DeviceStatusRepository>(),
        )
    }
    factory {
        CreateDeviceLocationInteractor(
            deviceStatusRepository = get<DeviceStatusRepository>(),
        )
    }
    factory {
        GetNetworkConnectionInteractor(
            networkStatusRepository = get<NetworkStatusRepository>(),
        )
    }
    factory {
        UpdateDeviceStatusInteractor(
            deviceStatusRepository = get<DeviceStatusRepository>(),
        )
    }
    factory {
        GetOfflineDueDateInfoInteractor(
            localStorageRepository = get<LocalStorageRepository>(),
        )
    }
    factory {
        CheckDeviceIsBlockedInteractor(
            localStorageRepository = get<LocalStorageRepository>(),
        )
    }
}

/**
 * The Android context returns the DevicePolicyManager for DEVICE_POLICY_SERVICE. If the lookup
 * returns null, the cast to the non-null type throws instead of returning null.
 */
fun getDevicePolicyManager(context: Context):DevicePolicyManager {
    return context.getSystemService(Context.DEVICE_POLICY_SERVICE)  as DevicePolicyManager;
}

/**
 * The ComponentName combines this context's package name with the class name of MyAdminReceiver,
 * so it points to that receiver inside this app.
 */
fun getComponentName(context: Context):ComponentName{
    return ComponentName(context, MyAdminReceiver::class.java)
}
