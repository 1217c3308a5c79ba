/*
 * Describes one user-facing action by type and label, optionally with a route; type "exit" marks
 * exit.
 */
package com.bravaren.core.domain.model.communication

import com.bravaren.core.domain.model.RouteSpec
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CommAction(
    val type: String,
    val label: String,
    val route: RouteSpec? = null
) {
    val isExit: Boolean get() = type == "exit"
}
