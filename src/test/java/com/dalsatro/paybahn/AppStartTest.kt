/*
 * Checks that the app, as Robolectric starts it, wires every Koin definition, and that the backend
 * repositories work against the local server PhoneTest starts. The first test resolves each class
 * by its KClass and resolves both SchedulerRepository variants by their parameters. The second
 * drives the repositories through the server's seed data, using retailer to set statuses from the
 * other side. The third points the client at an address where nothing answers and expects null or
 * false.
 */
package com.dalsatro.paybahn

import com.dalsatro.paybahn.data.repositories.AuthRepository
import com.dalsatro.paybahn.data.repositories.DeviceRepository
import com.dalsatro.paybahn.data.repositories.DeviceStatusRepository
import com.dalsatro.paybahn.data.repositories.LocalStorageRepository
import com.dalsatro.paybahn.data.repositories.LocationRepository
import com.dalsatro.paybahn.data.repositories.NetworkStatusRepository
import com.dalsatro.paybahn.data.repositories.SchedulerRepository
import com.dalsatro.paybahn.domain.DeviceManager
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.domain.pojo.Location
import com.dalsatro.paybahn.framework.entities.network.RequestQueueManager
import com.dalsatro.paybahn.ui.activities.AdviceAlarmParams
import com.dalsatro.paybahn.ui.activities.BlockAlarmParams
import com.dalsatro.paybahn.usecases.auth.GetAuthTokenInteractor
import com.dalsatro.paybahn.usecases.device_admin.*
import com.dalsatro.paybahn.usecases.device_register.*
import com.dalsatro.paybahn.usecases.device_status.*
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext

class AppStartTest : PhoneTest() {
    /**
     * Read through GlobalContext on each use, so each test sees the Koin context current for it;
     * stopApp stops Koin after every test.
     */
    private val koin get() = GlobalContext.get()

    @Test
    fun appStartResolvesEveryDefinition() {
        // Each class is looked up by its KClass, and its simpleName is the assertion message, so a
        // failure names the class. A definition Koin cannot build throws here rather than
        // returning null.
        listOf(
            RequestQueueManager::class, LocationRepository::class, LocalStorageRepository::class,
            NetworkStatusRepository::class, AuthRepository::class, DeviceRepository::class,
            DeviceStatusRepository::class, DeviceManager::class, GetAuthTokenInteractor::class,
            BlockDeviceInteractor::class, CheckIsDeviceManagerInteractor::class, EnableDeviceAdminFeaturesInteractor::class,
            FreeDeviceInteractor::class, GetDeviceInfoInteractor::class, GetLocationInteractor::class,
            UnblockDeviceInteractor::class, CheckDeviceRegisteredInteractor::class, RegisterDeviceInteractor::class,
            SetDeviceRegisteredInteractor::class, ValidateDeviceInteractor::class, SetDeviceOfflineBlockDueDateInteractor::class,
            CheckDeviceStatusInteractor::class, CreateDeviceLocationInteractor::class, GetNetworkConnectionInteractor::class,
            UpdateDeviceStatusInteractor::class, GetOfflineDueDateInfoInteractor::class, CheckDeviceIsBlockedInteractor::class,
        ).forEach { assertNotNull(it.simpleName, koin.get<Any>(it)) }
        // Each parameters value picks a scheduler variant, and both variants must resolve.
        assertNotNull(koin.get<SchedulerRepository>(parameters = AdviceAlarmParams))
        assertNotNull(koin.get<SchedulerRepository>(parameters = BlockAlarmParams))
    }

    @Test
    fun backendClientTalksToTheStandIn() {
        // Reading backend starts the local server on first use, and the property points the app's
        // client at that server.
        System.setProperty("paybahn.backend", backend)
        // Resets PB0002 to active from the retailer's side. The server lives for the whole JVM, so
        // this gives the status checks below a known starting point whatever earlier tests left.
        retailer("PUT", "/items/status", """{"uuidItem":"PB0002","estado":"active"}""")
        val devices = koin.get<DeviceRepository>()
        val statuses = koin.get<DeviceStatusRepository>()
        // The repositories block on replies delivered on the main looper, so the calls must run
        // off the main thread.
        offMain {
            assertNotNull(koin.get<AuthRepository>().authDevice(BuildConfig.API_USER, BuildConfig.API_PASSWORD))
            assertNull(koin.get<AuthRepository>().authDevice(BuildConfig.API_USER, "wrong"))
            // validateDevice maps a serial to its uuid. The uuid, not the serial, is the id that
            // updateDeviceStatus takes below.
            assertEquals("7f3c2a10-0002", devices.validateDevice("PB0002")!!.uuid)
            assertNull(devices.validateDevice("UNKNOWN"))
            val device = devices.getDevice("PB0002")!!
            assertEquals("Galaxy A14", device.model)
            // The update is read back through getDevice, so it must have reached the backend.
            assertTrue(devices.updateDevice(device.copy(model = "Galaxy A15")))
            assertEquals("Galaxy A15", devices.getDevice("PB0002")!!.model)
            assertEquals("active", statuses.getDeviceStatus("PB0002")!!.status)
            // updateDeviceStatus takes the uuid, while getDeviceStatus and postDeviceLocation take
            // the serial.
            assertTrue(statuses.updateDeviceStatus(DeviceStatus("blocked", imei = "35111"), "7f3c2a10-0002"))
            assertEquals("blocked", statuses.getDeviceStatus("PB0002")!!.status)
            assertTrue(statuses.postDeviceLocation("PB0002", Location(-2.19, -79.88)))
            // The posted longitude shows up in the device record. The delta of 0.0 asks for an
            // exact match.
            assertEquals(-79.88, devices.getDevice("PB0002")!!.longitude, 0.0)
        }
    }

    @Test
    fun backendClientGivesNullOrFalseWhenTheBackendIsUnreachable() {
        // Nothing is expected to answer at this address, so each call fails, and the repositories
        // turn that failure into null or false.
        System.setProperty("paybahn.backend", "http://127.0.0.1:9")
        try {
            offMain {
                assertNull(koin.get<DeviceRepository>().validateDevice("PB0002"))
                assertNull(koin.get<DeviceStatusRepository>().getDeviceStatus("PB0002"))
                assertFalse(koin.get<DeviceStatusRepository>().updateDeviceStatus(DeviceStatus("active"), "PB0002"))
            }
        } finally {
            // Restored in finally because the system property outlives the test. Without this,
            // later tests in the same JVM would reach the dead address.
            System.setProperty("paybahn.backend", backend)
        }
    }
}
