/*
 * Describes a stories carousel UI element, a title plus its list of story cards, tagged as
 * ElementType.StoriesCarouselBlock and given a Moshi-generated JSON adapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class StoriesCarouselBlockSpec(
    val title: String,
    val cards: List<StoriesCardBlockSpec>
) : UiElementSpec(ElementType.StoriesCarouselBlock) {

    // Equality requires the exact same runtime class, not just a StoriesCarouselBlockSpec instance.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StoriesCarouselBlockSpec

        if (title != other.title) return false
        if (cards != other.cards) return false

        return true
    }

    override fun hashCode(): Int {
        // Combines both fields as 31 * title.hashCode() + cards.hashCode(), the same two fields
        // equals compares, so equal specs hash alike.
        var result = title.hashCode()
        result = 31 * result + cards.hashCode()
        return result
    }
}
