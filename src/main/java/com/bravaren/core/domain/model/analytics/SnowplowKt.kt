/*
 * Converts each remote context to a domain context by parsing its content string as a JSON object
 * into a map. When parsing returns null, as it does for the literal JSON null, the result is an
 * empty map.
 */
@file:JvmName("SnowplowKt")

package com.bravaren.core.domain.model.analytics

import com.bravaren.core.domain.utils.JsonMapper
import com.squareup.moshi.Types

fun List<SnowplowRemoteContext>.toDomain(jsonMapper: JsonMapper): List<SnowplowContext> {
    return map {
        SnowplowContext(
            schema = it.schema,
            data = jsonMapper.moshi.adapter<Map<String, Any>>(
                Types.newParameterizedType(Map::class.java, String::class.java, Any::class.java),
            ).fromJson(
                it.content,
            ) ?: emptyMap(),
        )
    }
}
