/*
 * Describes a carousel card of type HiddenCard. It forwards the shared card fields to
 * CarouselCardSpec, fixes the element type and defaults style to MEDIUM. It adds its own tags and
 * a HiddenCardContent, which holds an optional title prefix and action title plus a required
 * membership context.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.offer.MembershipContext
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class HiddenCardSpec(
    actions: List<UiElementSpec>?,
    analyticsParameters: CardSpec.AnalyticsParameters?,
    category: String?,
    contentId: OfferContentIdSpec?,
    description: String?,
    image: ImageSpec,
    style: CarouselCardSpec.Style = CarouselCardSpec.Style.MEDIUM,
    title: String,
    val tags: List<Tag>?,
    val content: HiddenCardContent,
) : CarouselCardSpec(
        type = ElementType.HiddenCard,
        actions = actions,
        analyticsParameters = analyticsParameters,
        category = category,
        contentId = contentId,
        description = description,
        image = image,
        style = style,
        title = title,
    ) {
    data class HiddenCardContent(
        val titlePrefix: String?,
        val actionTitle: String?,
        val membershipContext: MembershipContext,
    )
}
