/*
 * Runs the app end to end and prints what it showed. On each looper step, the wait loop does the
 * host's part: it grants each activity's permission request, builds every service the app starts
 * and every MainActivity it launches. The loop stops when all activities are finishing or the time
 * runs out, and the report is printed afterwards.
 */
package com.dalsatro.paybahn

import android.app.AlertDialog
import android.app.Notification
import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import com.dalsatro.paybahn.framework.services.DeviceStatusMonitorService
import com.dalsatro.paybahn.ui.activities.MainActivity
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date

/**
 * The README's start, not a test: runs the app in its host as a phone would and prints what the
 * phone showed. Robolectric builds the app from the manifest; this class only does the host's part:
 * provisions the phone (device owner, serial), launches MainActivity as the launcher does (or sends
 * BOOT_COMPLETED), creates the services and activities the app starts and runs the main looper.
 *   mvn test -Dtest=LaunchApp -Dpaybahn.backend=http://127.0.0.1:8080 -Dpaybahn.serial=PB0001 [-Dpaybahn.boot=true]
 */
class LaunchApp : PhoneTest() {

    @Test
    fun run() {
        // Keeps a backend given on the command line, else uses port 8080 on loopback. Unlike the
        // tests, this run does not start the local server.
        System.setProperty("paybahn.backend", System.getProperty("paybahn.backend") ?: "http://127.0.0.1:8080")
        provision(System.getProperty("paybahn.serial") ?: "PB0001")
        val activities = mutableListOf<MainActivity>()
        if (System.getProperty("paybahn.boot") == "true") {
            // When booting, no activity exists at first; the loop builds any MainActivity the boot
            // path starts.
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        } else {
            activities += Robolectric.buildActivity(MainActivity::class.java,
                Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, MainActivity::class.java)).setup().get()
        }
        // answered makes sure each activity's permission request is granted only once.
        val answered = mutableSetOf<MainActivity>()
        val services = mutableListOf<Service>()
        // runCatching swallows the timeout, so a run that never finishes still prints what it saw.
        runCatching {
            // paybahn.seconds, default 60, bounds the run. Each step moves the looper clock by 200
            // ms, so delayed posts fire.
            waitFor((System.getProperty("paybahn.seconds") ?: "60").toLong() * 1000, step = 200) {
                activities.filter { it !in answered }.forEach { activity ->
                    // The user allows the phone-state permission the enrolment asks for.
                    shadowOf(activity).lastRequestedPermission?.let {
                        answered += activity
                        activity.onRequestPermissionsResult(it.requestCode, it.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
                    }
                }
                // generateSequence drains the started-service queue until it gives null, and each
                // service is created and started as the system would.
                generateSequence { shadowOf(app).nextStartedService }.forEach {
                    services += Robolectric.buildService(DeviceStatusMonitorService::class.java, it).create().startCommand(0, 1).get()
                    val foreground = shadowOf(services.last()).lastForegroundNotification?.extras?.getString(Notification.EXTRA_TEXT)
                    println("service started: ${it.component?.shortClassName} ${it.action}, foreground: $foreground")
                }
                // Only MainActivity starts are built; other started activities are taken off the
                // queue and dropped.
                generateSequence { shadowOf(app).nextStartedActivity }.filter { it.component?.className == MainActivity::class.java.name }
                    .forEach { activities += Robolectric.buildActivity(MainActivity::class.java, it).setup().get() }
                // The loop ends once at least one activity exists and all of them are finishing,
                // so an empty list keeps it waiting.
                activities.isNotEmpty() && activities.all { it.isFinishing }
            }
        }
        services.forEach { it.onDestroy() }

        ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().forEach {
            println("dialog: ${shadowOf(it).title} | ${shadowOf(it).message}")
        }
        ShadowToast.getTextOfLatestToast()?.let { println("toast: $it") }
        notifications.forEach { println("notification: $it") }
        // Each alarm prints its intent action and its trigger time as a Date.
        alarmManager.scheduledAlarms.forEach {
            println("alarm: ${shadowOf(it.operation).savedIntent.action} at ${Date(it.triggerAtTime)}")
        }
        println("screen locked: $screenLocked")
    }
}
