/*
 * Reads, updates and validates a device through the web API, and each call blocks its thread until
 * the response arrives. Every request method gets a token from GetAuthTokenInteractor and sends it
 * as the Authorization header. It then queues a GsonRequest on the shared Volley queue and waits
 * on a RequestFuture that serves as both the success and the error listener. Failures go to
 * manageException for logging and become null or false, so callers see no exception from the
 * network path.
 */
package com.dalsatro.paybahn.framework.repositories

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.dalsatro.paybahn.data.entities.ResponseModel
import com.dalsatro.paybahn.data.entities.ValidateDeviceResponse
import com.dalsatro.paybahn.data.repositories.DeviceRepository
import com.dalsatro.paybahn.domain.pojo.Device
import com.dalsatro.paybahn.framework.entities.network.GsonRequest
import com.dalsatro.paybahn.framework.entities.network.RequestQueueManager
import com.dalsatro.paybahn.framework.entities.pojo.DeviceWebAPI
import com.dalsatro.paybahn.framework.utilities.ApiEndpoints
import com.dalsatro.paybahn.usecases.auth.GetAuthTokenInteractor
import com.google.gson.reflect.TypeToken
import org.json.JSONException
import java.util.concurrent.ExecutionException

class DeviceRepositoryWebAPI(
    val context: Context,
    private val requestQueueManager: RequestQueueManager,
    private val getTokenInteractor: GetAuthTokenInteractor
): DeviceRepository {

    companion object {
        const val TAG = "BlockingPhone | DEVICE REPOSITORY WEB API"
    }

    /**
     * Sends nothing to the server; it logs the device and returns null.
     */
    override fun registerDevice(device: Device): Device? {
        Log.i(TAG, "Trying to register device with $device")
        Log.i(TAG, "response with  device null")
        return null
    }

    override fun updateDevice(device: Device): Boolean {
        // The domain device is mapped to its web form before Gson serializes it as the PUT body.
        val deviceData = DeviceWebAPI.createFromDomain(device)
        val url = ApiEndpoints.UPDATE_DEVICE
        val auth = getTokenInteractor.invoke()
        val headers = hashMapOf("Authorization" to auth)
        // The response body is parsed as Any, because only its arrival matters here.
        val type = object : TypeToken<Any>(){}.type
        val future = RequestFuture.newFuture<Any>()

        val gsonRequest = GsonRequest(url, Request.Method.PUT, type, future, future, deviceData, headers)

        try {
            requestQueueManager.addToRequestQueue(gsonRequest)
            val response = future.get()
            Log.i(TAG, "response from updateDevice: $response")
            // Any response that completes counts as success; its contents are logged but not
            // checked.
            return true
        } catch (e: Exception) {
            manageException(e, "Update Device")
            return false
        }
    }

    override fun getDevice(deviceId: String): Device? {
        Log.i(TAG, "get Device with id $deviceId")

        // The id is appended as a path segment, so an id of abc gives GET_DEVICE followed by /abc.
        val url = ApiEndpoints.GET_DEVICE + "/" + deviceId
        val future = RequestFuture.newFuture<ResponseModel<DeviceWebAPI>>()
        val type = object : TypeToken<ResponseModel<DeviceWebAPI>>(){}.type
        val auth = getTokenInteractor.invoke()
        val headers = hashMapOf("Authorization" to auth)

        // No body is sent, and headers is passed by name to skip the body parameter.
        val gsonRequest = GsonRequest<ResponseModel<DeviceWebAPI>>(url, Request.Method.GET, type, future, future, headers = headers)

        try {
            requestQueueManager.addToRequestQueue(gsonRequest)
            val response = future.get()
            Log.i(TAG, "response from getDevice: $response")
            // Errors thrown while mapping the payload to the domain Device are also caught below
            // and give null.
            return response.data.transformToDomain()
        } catch (e: Exception) {
            manageException(e, "Get Device Info")
            Log.i(TAG, "getting null device")
            return null
        }
    }

    override fun validateDevice(deviceId: String): ValidateDeviceResponse? {
        Log.i(TAG, "Validating device on route: " + ApiEndpoints.VALIDATE_DEVICE + "/" + deviceId)

        val url = ApiEndpoints.VALIDATE_DEVICE + "/" + deviceId
        val future = RequestFuture.newFuture<ResponseModel<ValidateDeviceResponse>>()
        val type = object : TypeToken<ResponseModel<ValidateDeviceResponse>>(){}.type
        val auth = getTokenInteractor.invoke()
        val headers = hashMapOf("Authorization" to auth)

        val gsonRequest = GsonRequest<ResponseModel<ValidateDeviceResponse>>(url, Request.Method.GET, type, future, future, headers = headers)

        try {
            requestQueueManager.addToRequestQueue(gsonRequest)
            Log.i(TAG, "trying to get response from validate endpoint")
            val response = future.get()
            Log.i(TAG, "response from validateDevice: $response")
            // Unlike updateDevice, this method turns a response whose success flag is false into
            // an exception, so it is logged and returns null.
            if (response.success) {
                return response.data
            } else throw Exception("response not successful")
        } catch (e: Exception) {
            manageException(e, "Validate Device")
            Log.i(TAG, "getting null Validate Device Response")
            return null
        }
    }

    /**
     * Exceptions handler. Needed to track different types of exceptions.
     * */
    private fun manageException(e: Exception, caller: String = "") {
        // The exception's class chooses only the label in the log line. For example, the "response
        // not successful" Exception from validateDevice is logged as "Error on Validate Device =>
        // Unknown error". Volley failures from future.get() arrive as ExecutionException, with the
        // Volley error as the cause.
        when (e) {
            is InterruptedException -> {
                Log.e(
                    TAG,
                    "Error on " + caller + " => Interrupted error: " + e.toString() + ".\nCaused by: " + e.cause.toString() + "\nTrace: " + e.printStackTrace()
                )
            }
            is ExecutionException -> {
                Log.e(
                    TAG,
                    "Error on " + caller + " => Execution error: " + e.toString() + ".\nCaused by: " + e.cause.toString() + "\nTrace: " + e.printStackTrace()
                )
            }
            is JSONException -> {
                Log.e(
                    TAG,
                    "Error on " + caller + " => JSON error: " + e.toString() + "\nCaused by: " + e.cause.toString() + "\nTrace: " + e.printStackTrace()
                )
            }
            else -> {
                Log.e(
                    TAG,
                    "Error on " + caller + " => Unknown error: " + e.toString() + "\nCaused by: " + e.cause.toString() + "\nTrace: " + e.printStackTrace()
                )
            }
        }
    }

}
