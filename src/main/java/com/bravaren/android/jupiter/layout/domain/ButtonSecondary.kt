/*
 * Secondary button element holding a title and a route, tagged ElementType.ButtonSecondary through
 * its UiElementSpec base.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
public data class ButtonSecondary(
  public val title: String,
  public val route: RouteSpec
) : UiElementSpec(ElementType.ButtonSecondary)
