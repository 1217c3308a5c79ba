/*
 * Declares a secondary-action element with a title and a RouteSpec route, serialised by a
 * Moshi-generated adapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActionSecondarySpec(val title: String, val route: RouteSpec) : UiElementSpec(ElementType.ActionSecondary)
