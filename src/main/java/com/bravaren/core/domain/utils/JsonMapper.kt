/*
 * Decodes a JSON object into a Map whose adapter is built from the reified key and value classes.
 */
package com.bravaren.core.domain.utils

import com.squareup.moshi.Moshi
import com.squareup.moshi.Types

class JsonMapper(val moshi: Moshi) {
    inline fun <reified K, reified V> toMap(json: String): Map<K, V> {
        val type = Types.newParameterizedType(
            Map::class.java,
            K::class.java,
            V::class.java
        )
        val adapter = moshi.adapter<Map<K, V>>(type)
        // A JSON null literal becomes an empty map.
        return adapter.fromJson(json) ?: emptyMap()
    }
}
