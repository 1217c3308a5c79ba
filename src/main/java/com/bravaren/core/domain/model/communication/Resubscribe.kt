/*
 * Holds a resubscribe prompt read by Moshi. It carries display text, an optional image and terms,
 * a list of options, a success message, a view analytics context and up to three optional actions.
 */
package com.bravaren.core.domain.model.communication

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Resubscribe(
    val type: String,
    val title: String,
    val titleNote: String?,
    val description: String,
    val termsAndConditions: String?,
    val imageURL: String?,
    val selections: List<Selection>,
    val successMessage: CommMessage,
    val onViewEvent: SnowplowRemoteContext,
    val primaryAction: CommAction?,
    val secondaryAction: CommAction?,
    val exitAction: CommAction?
) {
    /**
     * Each option has its own analytics context for confirmation. isDefault defaults to null, so
     * JSON that omits the field still parses.
     */
    data class Selection(
        val title: String?,
        val label: String,
        val value: String,
        val isDefault: Boolean? = null,
        val confirmationEvent: SnowplowRemoteContext
    )
}
