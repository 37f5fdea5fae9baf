/*
 * Reports internet connectivity and a connection type declared only as Any.
 */
package com.dalsatro.paybahn.data.repositories

interface NetworkStatusRepository {
    fun isConnectedToInternet(): Boolean
    fun getConnectionType(): Any
}
