/*
 * Describes a stories card block in a layout: a story id plus nested content holding text, media
 * URLs, an offer id and offer details with a share link. Instances compare and hash by storyId
 * alone, though toString and copy still use both fields.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.Inclusions
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.RatingSummary
import com.bravaren.core.domain.model.price.Price
import com.squareup.moshi.JsonClass

/**
 * Moshi serializes this type through StoriesCardBlockSpecJsonAdapter, which reads and writes only
 * the storyId and content properties.
 */
@JsonClass(generateAdapter = true)
data class StoriesCardBlockSpec(
    val storyId: String,
    val content: StoriesCardContent
) : UiElementSpec(ElementType.StoriesCardBlock) {

    // Equality and hashing consider only the story id.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // This also rejects null, since null?.javaClass is null and never matches this class.
        if (javaClass != other?.javaClass) return false
        other as StoriesCardBlockSpec
        if (storyId != other.storyId) return false
        return true
    }

    /**
     * This stays consistent with equals because both use only storyId, so equal specs always hash
     * alike.
     */
    override fun hashCode(): Int = storyId.hashCode()

    data class StoriesCardContent(
        val title: String,
        val subtitle: String,
        val media: Media,
        val offerId: String,
        val detail: Detail,
        val numberOfViews: Int? = null
    ) {
        data class Media(
            val imageUrl: String,
            val previewImageUrl: String?,
            val videoUrl: String
        )

        data class Detail(
            val content: Content,
            val link: OfferDetailsSpec.ShareLink
        ) {
            /**
             * This offerId is separate from the outer content's offerId, and nothing in these
             * classes checks that the two match.
             */
            data class Content(
                val offerId: String,
                val offerSlug: String,
                val offerType: HotelType,
                val title: String,
                val description: String?,
                val caption: String,
                val priceSummary: Price,
                val ratingSummary: RatingSummary? = null,
                val tags: List<Tag>? = null,
                val inclusions: Inclusions? = null,
            )
        }
    }
}
