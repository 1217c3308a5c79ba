/*
 * Forwards converter exceptions reported by LoggingRetrofitConverterFactory to Timber at warning
 * level.
 */
package com.bravaren.core.data

import com.bravaren.core.data.network.LoggingRetrofitConverterFactory
import timber.log.Timber

internal class RetrofitConverterTimberLogger : LoggingRetrofitConverterFactory.SimpleLogger {
    override fun logException(throwable: Throwable) = Timber.w(throwable)
}
