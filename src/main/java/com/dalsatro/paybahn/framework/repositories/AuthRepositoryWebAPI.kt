/*
 * Logs the device in by POSTing a username and password to the login endpoint and returns the
 * token from the response. The request goes through the shared Volley queue, and the calling
 * thread blocks on a RequestFuture until the request finishes, so this must run off the main
 * thread.
 */
package com.dalsatro.paybahn.framework.repositories

import android.content.Context
import android.util.Log
import com.android.volley.Request
import com.android.volley.toolbox.RequestFuture
import com.dalsatro.paybahn.data.entities.LoginRequest
import com.dalsatro.paybahn.data.entities.LoginResponse
import com.dalsatro.paybahn.data.entities.ResponseModel
import com.dalsatro.paybahn.data.repositories.AuthRepository
import com.dalsatro.paybahn.framework.entities.network.GsonRequest
import com.dalsatro.paybahn.framework.entities.network.RequestQueueManager
import com.dalsatro.paybahn.framework.utilities.ApiEndpoints
import com.google.gson.reflect.TypeToken

class AuthRepositoryWebAPI(val context: Context, private val requestQueueManager: RequestQueueManager): AuthRepository {

    val TAG = "AuthRepository"

    override fun authDevice(username: String, password: String): String? {
        val loginRequest = LoginRequest(username, password)
        val url = ApiEndpoints.AUTH_LOGIN
        // The anonymous TypeToken subclass keeps the generic type, so Gson can parse the nested
        // LoginResponse.
        val type = object : TypeToken<ResponseModel<LoginResponse>>(){}.type
        val future = RequestFuture.newFuture<ResponseModel<LoginResponse>>()

        val gsonRequest = GsonRequest<ResponseModel<LoginResponse>>(url,
            Request.Method.POST, type, future, future, loginRequest)

        try {
            requestQueueManager.addToRequestQueue(gsonRequest)
            val response = future.get()
            Log.i(TAG, "response from authDevice: $response")
            if (response.success) {
                return response.data.token
            } else throw Exception("auth failed")
        } catch (e: Exception) {
            Log.e(TAG, "error on registerDevice: ${e.localizedMessage} with exception ${e.javaClass}")
            Log.i(TAG, "response with  device null")
            return null
        }
    }
}
