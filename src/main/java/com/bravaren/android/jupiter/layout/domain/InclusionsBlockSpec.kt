/*
 * An inclusions block with an optional title and note and a required content, tagged
 * ElementType.InclusionsBlock.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class InclusionsBlockSpec(
    val title: String?,
    val content: InclusionsContent,
    val note: String?
): UiElementSpec(ElementType.InclusionsBlock)
