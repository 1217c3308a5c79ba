/*
 * Holds one type-ahead search suggestion that Moshi can turn into JSON and back and that can also
 * be Java-serialized, with destinationType null unless supplied.
 */
package com.bravaren.core.domain.model.search

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
data class TypeAheadSuggestion(
        val id: String,
        val name: String,
        var searchType: SearchType,
        val destinationType: DestinationType? = null,
        val format: Format
) : Serializable
