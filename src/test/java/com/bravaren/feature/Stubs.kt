package com.bravaren.feature

import java.lang.reflect.Proxy

/**
 * An implementation of [T] for the members a test does not use: each call fails, so a test
 * notices when the code under test reaches a dependency it was not meant to.
 */
inline fun <reified T : Any> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "toString" -> "unused ${T::class.simpleName}"
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.firstOrNull()
            else -> throw UnsupportedOperationException("${T::class.simpleName}.${method.name}")
        }
    } as T
