/*
 * Moshi extensions that convert objects and lists to and from JSON, with list adapters built as
 * List<T> from the given element class. The decoders toObject and toList log malformed or
 * mismatched JSON with Timber at warning level and return null or an empty list. The encoders let
 * exceptions propagate.
 */
package com.bravaren.core.domain.utils

import com.squareup.moshi.JsonDataException
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import java.io.IOException
import timber.log.Timber

inline fun <reified T> Moshi.toJson(obj: T, classOfT: Class<T>?): String {
    return adapter(classOfT).toJson(obj)
}

inline fun <reified T> Moshi.fromList(list: List<T>, classOfT: Class<T>?): String {
    val adapter =
        this.adapter<List<T>>(Types.newParameterizedType(List::class.java, classOfT))
    return adapter.toJson(list)
}

inline fun <reified T> Moshi.toObject(json: String, classOfT: Class<T>): T? = try {
    adapter(classOfT).fromJson(json)
} catch (e: IOException) {
    Timber.w(e, "Impossible to convert json to $classOfT, string = $json")
    null
} catch (e: JsonDataException) {
    Timber.w(e, "Impossible to convert json to $classOfT, string = $json")
    null
}

/**
 * The result is a new mutable list, empty when the input is the JSON null literal or when parsing
 * throws.
 */
inline fun <reified T> Moshi.toList(json: String, classOfT: Class<T>): List<T> {
    val dest = mutableListOf<T>()
    val adapter = this.adapter<List<T>>(Types.newParameterizedType(List::class.java, classOfT))
    try {
        val listFromJson = adapter.fromJson(json)
        dest.addAll(listFromJson.orEmpty())
    } catch (e: IOException) {
        Timber.w(e, "Impossible to convert json to $classOfT, string = $json")
    } catch (e: JsonDataException) {
        Timber.w(e, "Impossible to convert json to $classOfT, string = $json")
    }
    return dest
}
