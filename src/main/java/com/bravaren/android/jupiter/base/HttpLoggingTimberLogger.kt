/*
 * Forwards each OkHttp logging-interceptor message to Timber at the priority given at
 * construction.
 */
package com.bravaren.android.jupiter.base

import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

internal class HttpLoggingTimberLogger(
    private val logPriority: Int
) : HttpLoggingInterceptor.Logger {

    override fun log(message: String) {
        Timber.log(logPriority, message)
    }
}
