package com.bravaren.android.jupiter.testing

import com.bravaren.core.domain.utils.KoinProperties
import java.lang.reflect.Proxy
import org.koin.dsl.koinApplication

/** An interface instance answering the named methods (by name, any arguments); others fail. */
inline fun <reified T : Any> fake(vararg answers: Pair<String, (Array<Any?>) -> Any?>): T {
    val byName = answers.toMap()
    return Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { proxy, method, args ->
        when (method.name) {
            "toString" -> "fake ${T::class.simpleName}"
            "hashCode" -> System.identityHashCode(proxy)
            "equals" -> proxy === args?.get(0)
            else -> byName[method.name]?.invoke(args ?: emptyArray())
                ?: if (method.name in byName) null else error("unexpected call ${method.name}")
        }
    } as T
}

fun koinProperties(flavour: String) =
    KoinProperties(koinApplication { properties(mapOf("koin_flavour" to flavour)) }.koin.scopeRegistry.rootScope)
