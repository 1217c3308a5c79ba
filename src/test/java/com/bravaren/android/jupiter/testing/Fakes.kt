/*
 * Shared test helpers: interface instances built with java.lang.reflect.Proxy, a KoinProperties
 * built from a throwaway Koin application, and a fully filled-in CurrentRegion. fake, unused and
 * ignored differ only in what a call does: answer from a map, throw, or return false or null.
 */
package com.bravaren.android.jupiter.testing

import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Flag
import com.bravaren.core.domain.model.Phone
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.model.Referral
import com.bravaren.core.domain.utils.KoinProperties
import java.lang.reflect.Proxy
import org.koin.dsl.koinApplication

/** An interface instance answering the named methods (by name, any arguments); others fail. */
inline fun <reified T : Any> fake(vararg answers: Pair<String, (Array<Any?>) -> Any?>): T {
    // If two pairs share a name, the later one wins, because toMap keeps the last value for each
    // key.
    val byName = answers.toMap()
    // toString, hashCode and equals are answered here, so a fake can be printed, hashed and
    // compared by identity without answers for them. An answer that returns null is allowed
    // because its name is in the map; only names missing from the map raise "unexpected call".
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

/**
 * The koinApplication is never started globally. It holds only the koin_flavour property, and its
 * root scope is wrapped.
 */
fun koinProperties(flavour: String) =
    KoinProperties(koinApplication { properties(mapOf("koin_flavour" to flavour)) }.koin.scopeRegistry.rootScope)

/** Members a test does not override fail loudly, so an unexpected call shows up. */
inline fun <reified T : Any> unused(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        throw UnsupportedOperationException("not used here: ${method.name}")
    } as T

/** Calls are accepted and answer nothing. */
inline fun <reified T : Any> ignored(): T =
    Proxy.newProxyInstance(T::class.java.classLoader, arrayOf(T::class.java)) { _, method, _ ->
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as T

/**
 * The optional parts are null and the referral values are zero, so code that reads them gets
 * nothing from this region.
 */
fun australia() = CurrentRegion(
    code = "AU",
    name = "Australia",
    flag = Flag("au", null),
    hasFlight = false,
    lang = "en",
    phonePrefix = "+61",
    phone = Phone("13", PhoneOptions(null, "13"), PhoneOptions(null, "13"), null),
    mailingAddress = "",
    currency = Currency("AUD", "A", "$", "en-AU"),
    giftCardOptions = null,
    referral = Referral(0, 0),
    partnerships = null,
    paymentMethods = null,
    flights = null,
    whatsAppConfig = null,
    lesaURL = null,
)
