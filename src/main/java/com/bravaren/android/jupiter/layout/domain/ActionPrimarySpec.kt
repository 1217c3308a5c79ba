/*
 * Declares a primary-action element with a title and a RouteSpec route, serialised by a
 * Moshi-generated adapter.
 */
package com.bravaren.android.jupiter.layout.domain

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ActionPrimarySpec(val title: String, val route: RouteSpec) : UiElementSpec(ElementType.ActionPrimary)
