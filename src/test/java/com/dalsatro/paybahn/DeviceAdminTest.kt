/*
 * Drives the device-admin interactors against Robolectric's DevicePolicyManager. As device owner,
 * the phone is hardened, then blocked, unblocked and freed. Without the role, each action answers
 * false and the privilege check reports NONE; once an active admin is set, it reports
 * DEVICE_ADMIN.
 */
package com.dalsatro.paybahn

import android.content.Context
import android.os.UserManager
import com.dalsatro.paybahn.domain.enums.AdminPrivileges
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.usecases.device_admin.*
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceIsBlockedInteractor
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class DeviceAdminTest : PhoneTest() {
    /**
     * UserManager shows the restrictions that the enable and free interactors add and remove.
     */
    private val users get() = app.getSystemService(Context.USER_SERVICE) as UserManager

    @Test
    fun deviceOwnerBlocksUnblocksAndFreesThePhone() {
        provision("PB0001")
        assertEquals(AdminPrivileges.DEVICE_OWNER, get<CheckIsDeviceManagerInteractor>()())
        assertTrue(get<EnableDeviceAdminFeaturesInteractor>()())
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET))
        assertTrue(dpm.isUninstallBlocked(admin, app.packageName))

        assertTrue(get<BlockDeviceInteractor>()(DeviceStatus("blocked", newPassword = "4812")))
        assertEquals("4812", shadowOf(dpm).lastSetPassword)
        assertTrue(screenLocked)
        assertTrue(get<CheckDeviceIsBlockedInteractor>()())

        // Unblock takes null here. It clears the lock password to empty and resets the stored
        // block flag.
        assertTrue(get<UnblockDeviceInteractor>()(null))
        assertEquals("", shadowOf(dpm).lastSetPassword)
        assertFalse(get<CheckDeviceIsBlockedInteractor>()())

        // Freeing the phone lifts the factory-reset restriction and deactivates the admin.
        assertTrue(get<FreeDeviceInteractor>()(DeviceStatus("free")))
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET))
        assertFalse(dpm.isAdminActive(admin))
    }

    @Test
    fun withoutTheRoleEachAnswersFalseOrNone() {
        provision("PB0001", owner = false)
        assertEquals(AdminPrivileges.NONE, get<CheckIsDeviceManagerInteractor>()())
        assertFalse(get<EnableDeviceAdminFeaturesInteractor>()())
        assertFalse(get<BlockDeviceInteractor>()(DeviceStatus("blocked", newPassword = "4812")))
        // A failed block leaves the stored flag false.
        assertFalse(get<CheckDeviceIsBlockedInteractor>()())
        assertFalse(get<UnblockDeviceInteractor>()(null))
        shadowOf(dpm).setActiveAdmin(admin)
        assertEquals(AdminPrivileges.DEVICE_ADMIN, get<CheckIsDeviceManagerInteractor>()())
    }
}
