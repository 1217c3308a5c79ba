/*
 * Describes a promise block whose only field, unused, defaults to null.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class OurPromiseSpec(
    val unused: String? = null
) : UiElementSpec(ElementType.OurPromise)
