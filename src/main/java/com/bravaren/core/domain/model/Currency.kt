package com.bravaren.core.domain.model

import com.squareup.moshi.JsonClass
import java.util.Locale

@JsonClass(generateAdapter = true)
data class Currency(
    val code: String,
    val prefix: String?,
    val symbol: String?,
    val formattingLocal: String
) {
    fun formattingLocale(): Locale {
        // This does not throw on a bad tag. Ill-formed subtags and everything after them are
        // dropped.
        return Locale.forLanguageTag(formattingLocal)
    }

    companion object {
        // Default locale for the FORMAT category, captured once at class load.
        val defaultFormattingLocale: Locale = Locale.getDefault(Locale.Category.FORMAT)
    }
}
