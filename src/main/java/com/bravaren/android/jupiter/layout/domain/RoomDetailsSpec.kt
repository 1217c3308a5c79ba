/*
 * Describes a room details block with a title, a description, gallery assets, footnote lines and
 * room content, all required, tagged as RoomDetailsBlock.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class RoomDetailsSpec(
    val contentId: HeroContentId,
    val title: String,
    val description: String,
    val assets: GalleryCarouselBlock,
    val footnote: List<String>,
    val content: RoomContent
) : UiElementSpec(elementType = ElementType.RoomDetailsBlock)
