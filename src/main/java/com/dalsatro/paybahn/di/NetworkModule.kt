/*
 * Koin module that registers the network request queue manager.
 */
package com.dalsatro.paybahn.di

import com.dalsatro.paybahn.framework.entities.network.RequestQueueManager
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val networkModule = module {

    // single keeps the first getInstance result, built from Koin's Android context, for reuse.
    single { RequestQueueManager.getInstance(androidContext()) }

}
