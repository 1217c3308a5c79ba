/*
 * Describes a layout block holding a heading and titled entries, each with nested UI element specs
 * as its actions.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LookingForSomethingElseBlockSpec(
        val title: String,
        val items: List<SomethingElseItem>
) : UiElementSpec(ElementType.LookingForSomethingElseBlock) {

    data class SomethingElseItem(
            val title: String,
            val actions: List<UiElementSpec>
    ) {
        /**
         * Locale-independent lowercase, e.g. "Hotels" becomes "hotels".
         */
        fun toAnalytics(): String = title.lowercase()
    }
}
