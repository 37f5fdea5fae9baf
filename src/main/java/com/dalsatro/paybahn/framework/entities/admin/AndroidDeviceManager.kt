/*
 * Carries out the DeviceManager calls through DevicePolicyManager. Blocking sets a lock password
 * and locks the screen, and unblocking sets an empty password. Freeing lifts the owner-only
 * settings and then gives up the admin role. Password changes depend on the reset-password token:
 * enableAdminFeatures registers it, and resetPassword registers it again whenever it is not
 * active. Every action except checkIsDeviceManager and getImeiData runs inside tryOrFalse, so any
 * exception becomes false.
 */
package com.dalsatro.paybahn.framework.entities.admin

import android.annotation.SuppressLint
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.os.UserManager
import android.telephony.TelephonyManager
import android.util.Log
import com.dalsatro.paybahn.domain.DeviceManager
import com.dalsatro.paybahn.domain.enums.AdminPrivileges
import com.dalsatro.paybahn.domain.pojo.DeviceStatus

/**
 * DeviceManager on DevicePolicyManager for the admin componentName (MyAdminReceiver). The lock
 * password is set with a reset-password token, as Android asks of device owners since O.
 */
class AndroidDeviceManager(
    private val context: Context,
    private val devicePolicyManager: DevicePolicyManager,
    private val componentName: ComponentName
) : DeviceManager {

    val TAG = "BlockingPhone | ANDROID DEVICE MANAGER"

    /**
     * A 32-byte token taken from the package name bytes, which copyOf cuts or zero-pads to 32. The
     * same bytes must reach both setResetPasswordToken and resetPasswordWithToken, or the reset is
     * refused.
     */
    private val resetPasswordToken = context.packageName.toByteArray().copyOf(32)

    override fun blockPhone(deviceStatus: DeviceStatus): Boolean = tryOrFalse("blockPhone") {
        // The screen is locked only after the password change succeeded; a failed reset returns
        // false and does not lock.
        resetPassword(deviceStatus.newPassword).also { if (it) devicePolicyManager.lockNow() }
    }

    override fun unblockPhone(deviceStatus: DeviceStatus?): Boolean = tryOrFalse("unblockPhone") {
        // An empty password removes the screen lock, so the phone opens without a code.
        resetPassword("")
    }

    override fun freeDeviceManager(deviceStatus: DeviceStatus): Boolean = tryOrFalse("freeDeviceManager") {
        // Only a device owner can clear user restrictions, the uninstall block and the token, so a
        // plain admin goes straight to removing itself.
        if (devicePolicyManager.isDeviceOwnerApp(context.packageName)) {
            DEFAULT_RESTRICTIONS.forEach { devicePolicyManager.clearUserRestriction(componentName, it) }
            devicePolicyManager.setUninstallBlocked(componentName, context.packageName, false)
            devicePolicyManager.clearResetPasswordToken(componentName)
            devicePolicyManager.clearDeviceOwnerApp(context.packageName)
        }
        // Runs for both owner and plain admin; afterwards checkIsDeviceManager reports NONE.
        devicePolicyManager.removeActiveAdmin(componentName)
        true
    }

    /**
     * Owner is checked first, because a device owner is also an active admin and would otherwise
     * be reported as DEVICE_ADMIN.
     */
    override fun checkIsDeviceManager(): AdminPrivileges = when {
        devicePolicyManager.isDeviceOwnerApp(context.packageName) -> AdminPrivileges.DEVICE_OWNER
        devicePolicyManager.isAdminActive(componentName) -> AdminPrivileges.DEVICE_ADMIN
        else -> AdminPrivileges.NONE
    }

    /**
     * Adds each given restriction, or the defaults when the list is null, and blocks uninstalling
     * this package. The result is whether the token was accepted.
     */
    override fun enableAdminFeatures(restrictions: List<String>?): Boolean = tryOrFalse("enableAdminFeatures") {
        (restrictions ?: DEFAULT_RESTRICTIONS).forEach { devicePolicyManager.addUserRestriction(componentName, it) }
        devicePolicyManager.setUninstallBlocked(componentName, context.packageName, true)
        devicePolicyManager.setResetPasswordToken(componentName, resetPasswordToken)
    }

    @SuppressLint("MissingPermission", "HardwareIds")
    override fun getImeiData(): Pair<String?, String?> {
        val telephonyManager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // A slot that is empty, unreadable or denied gives null instead of throwing, so one
        // missing IMEI does not lose the other.
        fun imei(slot: Int) = try { telephonyManager.getImei(slot) } catch (e: Exception) { null }
        return Pair(imei(0), imei(1))
    }

    private fun resetPassword(password: String): Boolean {
        // A token set before the phone had a password is already active; setting one now only
        // activates it while the phone has none.
        if (!devicePolicyManager.isResetPasswordTokenActive(componentName)) {
            devicePolicyManager.setResetPasswordToken(componentName, resetPasswordToken)
        }
        // Flags 0 asks for no extra options. The call answers false instead of changing the
        // password when the token is not active.
        return devicePolicyManager.resetPasswordWithToken(componentName, password, resetPasswordToken, 0)
    }

    /**
     * Logs the caller's name with the exception and answers false, so no exception reaches the
     * callers of the DeviceManager methods.
     */
    private fun tryOrFalse(caller: String, action: () -> Boolean): Boolean = try {
        action()
    } catch (e: Exception) {
        Log.e(TAG, "error on $caller: $e")
        false
    }

    companion object {
        /**
         * Blocks factory reset and booting into safe mode; freeDeviceManager clears this same
         * list.
         */
        val DEFAULT_RESTRICTIONS = listOf(UserManager.DISALLOW_FACTORY_RESET, UserManager.DISALLOW_SAFE_BOOT)
    }
}
