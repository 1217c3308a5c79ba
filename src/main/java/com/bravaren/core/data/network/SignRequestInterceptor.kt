/*
 * An OkHttp Interceptor subtype adding no members, so implementations can be bound by this type.
 */
package com.bravaren.core.data.network

import okhttp3.Interceptor

interface SignRequestInterceptor : Interceptor
