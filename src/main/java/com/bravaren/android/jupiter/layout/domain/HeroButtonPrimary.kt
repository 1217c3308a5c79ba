/*
 * Primary hero button spec holding a title and a route, tagged HeroButtonPrimary.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class HeroButtonPrimary(
    val title: String,
    val route: RouteSpec,
) : UiElementSpec(ElementType.HeroButtonPrimary)
