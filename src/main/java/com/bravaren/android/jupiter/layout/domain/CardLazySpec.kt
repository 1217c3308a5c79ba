/*
 * Lazily loaded card element with a carousel card style, a CardType slug and a token, tagged
 * ElementType.CardLazy.
 */
package com.bravaren.android.jupiter.layout.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class CardLazySpec(
  public val style: CarouselCardSpec.Style,
  public val slug: CardType,
  public val token: String
) : UiElementSpec(ElementType.CardLazy)
