package com.dalsatro.paybahn

import android.app.KeyguardManager
import android.content.Context
import android.os.UserManager
import com.dalsatro.paybahn.domain.enums.AdminPrivileges
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.usecases.device_admin.*
import com.dalsatro.paybahn.usecases.device_status.CheckDeviceIsBlockedInteractor
import org.junit.Assert.*
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf

class DeviceAdminTest : PhoneTest() {
    private inline fun <reified T : Any> get(): T = GlobalContext.get().get()
    private val keyguard get() = app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    private val users get() = app.getSystemService(Context.USER_SERVICE) as UserManager

    @Test
    fun deviceOwnerBlocksUnblocksAndFreesThePhone() {
        provision("PB0001")
        assertEquals(AdminPrivileges.DEVICE_OWNER, get<CheckIsDeviceManagerInteractor>()())
        assertTrue(get<EnableDeviceAdminFeaturesInteractor>()())
        assertTrue(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET))
        assertTrue(dpm.isUninstallBlocked(getComponentName(), app.packageName))

        assertTrue(get<BlockDeviceInteractor>()(DeviceStatus("blocked", newPassword = "4812")))
        assertEquals("4812", shadowOf(dpm).lastSetPassword)
        assertTrue(keyguard.isKeyguardLocked)
        assertTrue(get<CheckDeviceIsBlockedInteractor>()())

        assertTrue(get<UnblockDeviceInteractor>()(null))
        assertEquals("", shadowOf(dpm).lastSetPassword)
        assertFalse(get<CheckDeviceIsBlockedInteractor>()())

        assertTrue(get<FreeDeviceInteractor>()(DeviceStatus("free")))
        assertFalse(users.hasUserRestriction(UserManager.DISALLOW_FACTORY_RESET))
        assertFalse(dpm.isAdminActive(getComponentName()))
    }

    @Test
    fun withoutTheRoleEachAnswersFalseOrNone() {
        provision("PB0001", owner = false)
        assertEquals(AdminPrivileges.NONE, get<CheckIsDeviceManagerInteractor>()())
        assertFalse(get<EnableDeviceAdminFeaturesInteractor>()())
        assertFalse(get<BlockDeviceInteractor>()(DeviceStatus("blocked", newPassword = "4812")))
        assertFalse(get<CheckDeviceIsBlockedInteractor>()())
        assertFalse(get<UnblockDeviceInteractor>()(null))
        shadowOf(dpm).setActiveAdmin(getComponentName())
        assertEquals(AdminPrivileges.DEVICE_ADMIN, get<CheckIsDeviceManagerInteractor>()())
    }

    private fun getComponentName() = com.dalsatro.paybahn.di.getComponentName(app)
}
