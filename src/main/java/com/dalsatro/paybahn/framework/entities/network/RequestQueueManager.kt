package com.dalsatro.paybahn.framework.entities.network

import android.content.Context
import com.android.volley.Request
import com.android.volley.RequestQueue
import com.android.volley.toolbox.BasicNetwork
import com.android.volley.toolbox.DiskBasedCache
import com.android.volley.toolbox.HurlStack
import java.io.File

/**
 * One Volley queue per process. When the system property paybahn.backend is set (for runs and
 * tests against the backend stand-in), the URLs' https://backend.example prefix is rewritten to it.
 */
class RequestQueueManager private constructor(context: Context) {

    private val requestQueue = RequestQueue(
        DiskBasedCache(File(context.cacheDir, "volley")),
        BasicNetwork(HurlStack { url ->
            System.getProperty("paybahn.backend")?.let { url.replaceFirst(BACKEND_URL, it) } ?: url
        })
    ).apply { start() }

    fun <T> addToRequestQueue(request: Request<T>) {
        requestQueue.add(request)
    }

    companion object {
        private const val BACKEND_URL = "https://backend.example"

        @Volatile
        private var instance: RequestQueueManager? = null

        fun getInstance(context: Context): RequestQueueManager = instance ?: synchronized(this) {
            instance ?: RequestQueueManager(context.applicationContext).also { instance = it }
        }
    }
}
