/*
 * Talks to the backend's device endpoints: posting a location, updating a status and fetching the
 * current status. Every call goes through send, which gets an Authorization value, queues a
 * GsonRequest on the shared queue and waits for the reply through a RequestFuture that acts as
 * both listeners.
 */
package com.dalsatro.paybahn.framework.repositories

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.dalsatro.paybahn.data.entities.AddDeviceLocationRequest
import com.dalsatro.paybahn.data.entities.ResponseModel
import com.dalsatro.paybahn.data.entities.UpdateDeviceStatusRequest
import com.dalsatro.paybahn.data.repositories.DeviceStatusRepository
import com.dalsatro.paybahn.domain.pojo.DeviceStatus
import com.dalsatro.paybahn.domain.pojo.Location
import com.dalsatro.paybahn.framework.entities.network.GsonRequest
import com.dalsatro.paybahn.framework.entities.network.RequestQueueManager
import com.dalsatro.paybahn.framework.entities.pojo.DeviceStatusWebAPI
import com.dalsatro.paybahn.framework.entities.pojo.toDomain
import com.dalsatro.paybahn.framework.utilities.ApiEndpoints
import com.dalsatro.paybahn.usecases.auth.GetAuthTokenInteractor
import com.google.gson.reflect.TypeToken

/**
 * Like DeviceRepositoryWebAPI, every call blocks on a RequestFuture, so callers must run off the
 * main thread; failures are logged and turned into null or false.
 */
class DeviceStatusWebAPIRepository(
    val context: Context,
    private val requestQueueManager: RequestQueueManager,
    private val getAuthTokenInteractor: GetAuthTokenInteractor
) : DeviceStatusRepository {

    companion object {
        const val TAG = "BlockingPhone | DEVICE STATUS REPOSITORY WEB API"
    }

    /**
     * True only when a reply arrived and its success flag is true; a failed request gives null,
     * which compares as false.
     */
    override fun postDeviceLocation(deviceId: String, location: Location): Boolean =
        send<Any>(ApiEndpoints.POST_DEVICE_LOCATION, Request.Method.POST,
            AddDeviceLocationRequest(deviceId, location.latitude, location.longitude))?.success == true

    /**
     * Sends the status string with the optional IMEI and serial from the DeviceStatus.
     */
    override fun updateDeviceStatus(deviceStatus: DeviceStatus, deviceId: String): Boolean =
        send<Any>(ApiEndpoints.UPDATE_DEVICE_STATUS_URL, Request.Method.PUT,
            UpdateDeviceStatusRequest(deviceId, deviceStatus.status, deviceStatus.imei, deviceStatus.serialNumber))?.success == true

    /**
     * The device id is added as a path segment. A missing reply and a reply without data both give
     * null.
     */
    override fun getDeviceStatus(deviceId: String): DeviceStatus? =
        send<DeviceStatusWebAPI>(ApiEndpoints.GET_DEVICE_STATUS_URL + "/" + deviceId, Request.Method.GET)?.data?.toDomain()

    /**
     * The reified T lets the TypeToken capture the full ResponseModel<T> at each call site, which
     * Gson needs in order to build T inside the wrapper.
     */
    private inline fun <reified T> send(url: String, method: Int, body: Any? = null): ResponseModel<T>? {
        val type = object : TypeToken<ResponseModel<T>>(){}.type
        val future = RequestFuture.newFuture<ResponseModel<T>>()
        // The token is fetched on every call, and GetAuthTokenInteractor logs in each time, so
        // each request costs an extra login round trip first.
        val headers = hashMapOf("Authorization" to getAuthTokenInteractor.invoke())

        return try {
            // The future is both the listener and the error listener, so a network or parse error
            // comes out of get as an exception and is caught below.
            requestQueueManager.addToRequestQueue(GsonRequest(url, method, type, future, future, body, headers))
            // get waits with no timeout until Volley delivers a result or an error.
            future.get().also { Log.i(TAG, "response from $url: $it") }
        } catch (e: Exception) {
            Log.e(TAG, "error on $url: $e")
            null
        }
    }
}
