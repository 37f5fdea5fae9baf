/*
 * Shared test base run by RobolectricTestRunner. Getters reach the app's system services and their
 * shadows afresh on each read, get resolves from the Koin context the app started, and stopApp
 * stops Koin after each test. provision sets the serial, the permission and the device owner;
 * waitFor advances the main looper until a condition holds; offMain runs blocking repository calls
 * on another thread. The companion starts the Python backend once per JVM and lets tests act as
 * the retailer.
 */
package com.dalsatro.paybahn

import android.Manifest
import android.app.AlarmManager
import android.app.KeyguardManager
import android.app.Notification
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.Context
import android.os.Looper
import com.dalsatro.paybahn.di.getComponentName
import com.google.gson.JsonParser
import org.junit.After
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CompletableFuture

/**
 * Base of the tests and of LaunchApp: the app as Robolectric starts it from the manifest, the
 * backend stand-in from stubs/ (one per JVM, its address in the paybahn.backend property), the
 * retailer's side of it and waits that run the main looper.
 */
@RunWith(RobolectricTestRunner::class)
abstract class PhoneTest {
    /**
     * Getters rather than stored fields, so each read uses the current test's application.
     */
    val app get() = RuntimeEnvironment.getApplication()
    val dpm get() = app.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
    val admin get() = getComponentName(app)
    val alarmManager get() = shadowOf(app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)
    /**
     * True once the keyguard is locked, as a block leaves it.
     */
    val screenLocked get() = (app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked
    /**
     * The EXTRA_TEXT of every posted notification; the value is null for a notification without
     * that extra.
     */
    val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        .allNotifications.map { it.extras.getString(Notification.EXTRA_TEXT) }

    /**
     * Resolves from the Koin context the app started; the call fails if none is running.
     */
    inline fun <reified T : Any> get(): T = GlobalContext.get().get()

    @After
    fun stopApp() {
        // Stops the global Koin context so it does not carry into the next test, whose application
        // starts it again.
        stopKoin()
    }

    /** Provisions the phone as the retailer does: its serial, the phone-state permission and, as owner, MyAdminReceiver as device owner. */
    fun provision(serial: String, owner: Boolean = true) {
        ShadowBuild.setSerial(serial)
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        // Without owner, the phone has no admin role, which DeviceAdminTest's second case relies
        // on.
        if (owner) shadowOf(dpm).setDeviceOwner(admin)
    }

    /** Runs the main looper (and its clock, by step milliseconds) until condition holds. */
    fun waitFor(timeoutMillis: Long = 15000, step: Long = 0, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            // idleFor runs due main-looper tasks and moves the looper clock by step. With a step
            // of 0, only tasks already due run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(step))
            if (condition()) return
            // The check comes after the condition, so a condition that is already true returns
            // even when the time is up.
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** The repositories block on Volley, which answers on the main looper: run them on another thread. */
    fun <T> offMain(block: () -> T): T = CompletableFuture.supplyAsync(block).also { waitFor { it.isDone } }.get()

    companion object {
        // Started on first read. Port 0 lets the server pick a free port, and its first stdout
        // line, "listening on <address>", gives the address. stderr is discarded, and a shutdown
        // hook stops the process when the JVM ends.
        val backend: String by lazy {
            ProcessBuilder("python3", "stubs/backend.py", "--seed", "stubs/seed.json", "--port", "0")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start()
                .also { process -> Runtime.getRuntime().addShutdownHook(Thread { process.destroy() }) }
                .inputStream.bufferedReader().readLine().substringAfter("listening on ")
                .also { System.setProperty("paybahn.backend", it) }
        }

        /** A call of the retailer's side on the stand-in, logged in as the seed's user; answers the body. */
        fun retailer(method: String, path: String, body: String? = null): String? {
            // Logs in on every call and takes the token from data.token in the login answer.
            val login = call("POST", "/auth/login", """{"username":"<API_USER>","password":"<API_PASSWORD>"}""", null)
            return call(method, path, body, JsonParser.parseString(login).asJsonObject["data"].asJsonObject["token"].asString)
        }

        private fun call(method: String, path: String, body: String?, token: String?): String? {
            val connection = URL(backend + path).openConnection() as HttpURLConnection
            connection.requestMethod = method
            // The token is sent as the raw Authorization header value, with no scheme prefix.
            token?.let { connection.setRequestProperty("Authorization", it) }
            body?.let { connection.doOutput = true; connection.outputStream.write(it.toByteArray()) }
            // Codes of 400 and above are read from the error stream, so error bodies are returned
            // instead of thrown.
            val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
            return stream.bufferedReader().readText()
        }
    }
}
