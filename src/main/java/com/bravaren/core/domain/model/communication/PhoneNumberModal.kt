/*
 * Describes the phone number modal's JSON shape for Moshi: only primaryAction and exitAction may
 * be null, so every other property, including the nested Analytics, must be present.
 */
package com.bravaren.core.domain.model.communication

import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PhoneNumberModal(
    val title: String,
    val description: String,
    val checkboxDescription: String,
    val successMessage: CommMessage,
    val primaryAction: CommAction?,
    val exitAction: CommAction?,
    val analytics: Analytics,
) {
  @JsonClass(generateAdapter = true)
  data class Analytics(
      val onViewEvent: SnowplowRemoteContext,
  )
}
