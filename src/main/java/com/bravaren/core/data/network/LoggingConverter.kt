/*
 * Wraps a Retrofit converter so that whatever it throws is passed to the logger and then rethrown
 * unchanged; successful results pass straight through.
 */
package com.bravaren.core.data.network

import retrofit2.Converter
import java.io.IOException

internal class LoggingConverter<F : Any, T : Any>(
    private val responseBodyConverter: Converter<F, T>,
    private val logger: LoggingRetrofitConverterFactory.SimpleLogger,
) : Converter<F, T> {
    companion object {
        /**
         * Return a new [LoggingConverter] if [responseBodyConverter] is non-null.
         */
        fun <F : Any, T : Any> create(
            responseBodyConverter: Converter<F, T>?,
            logger: LoggingRetrofitConverterFactory.SimpleLogger,
        ): Converter<F, T>? {
            return if (responseBodyConverter == null) null else LoggingConverter(responseBodyConverter, logger)
        }
    }

    /**
     * Catching Throwable logs errors and runtime exceptions too, and rethrowing leaves the
     * caller's failure handling as it was.
     */
    @Throws(IOException::class)
    override fun convert(value: F): T? {
        try {
            return responseBodyConverter.convert(value)
        } catch (t: Throwable) {
            logger.logException(t)
            throw t
        }
    }
}
