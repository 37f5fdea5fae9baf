/*
 * Answers, from the active network in ConnectivityManager, whether the device is online and what
 * kind of connection it uses.
 */
package com.dalsatro.paybahn.framework.repositories

import android.content.Context
import android.net.ConnectivityManager
import com.dalsatro.paybahn.data.repositories.NetworkStatusRepository

class NetworkStatusAndroidRepository(context: Context) : NetworkStatusRepository {

    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /**
     * With no active network the result is false.
     */
    override fun isConnectedToInternet(): Boolean = connectivityManager.activeNetworkInfo?.isConnected == true

    /**
     * The type name of the active network ("WIFI", "MOBILE"...), or "NONE".
     */
    override fun getConnectionType(): Any = connectivityManager.activeNetworkInfo?.typeName ?: "NONE"
}
