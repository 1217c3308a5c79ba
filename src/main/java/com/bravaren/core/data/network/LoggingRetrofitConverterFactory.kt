package com.bravaren.core.data.network

import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Converter
import retrofit2.Retrofit
import java.lang.reflect.Type

/**
 * Hands every request and response body conversion to [delegate], wrapped in a [LoggingConverter]
 * so that a failing conversion is logged before it is rethrown. String conversions go to the
 * delegate unwrapped.
 */
class LoggingRetrofitConverterFactory(
    private val delegate: Converter.Factory,
    private val logger: SimpleLogger,
) : Converter.Factory() {

    interface SimpleLogger {
        fun logException(throwable: Throwable)
    }

    @Suppress("UNCHECKED_CAST")
    override fun responseBodyConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<ResponseBody, *>? = LoggingConverter.create(
        delegate.responseBodyConverter(type, annotations, retrofit) as Converter<ResponseBody, Any>?,
        logger
    )

    @Suppress("UNCHECKED_CAST")
    override fun requestBodyConverter(
        type: Type,
        parameterAnnotations: Array<out Annotation>,
        methodAnnotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, RequestBody>? = LoggingConverter.create(
        delegate.requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit)
            as Converter<Any, RequestBody>?,
        logger
    )

    override fun stringConverter(
        type: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit,
    ): Converter<*, String>? = delegate.stringConverter(type, annotations, retrofit)
}
