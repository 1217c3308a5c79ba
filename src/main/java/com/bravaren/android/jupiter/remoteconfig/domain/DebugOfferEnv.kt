/*
 * Lists the debug offer sections for one environment.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DebugOfferEnv(
    val offerSections: List<DebugOfferSection>
)
