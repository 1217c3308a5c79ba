/*
 * Pairs debug offer settings for the test and production environments.
 */
package com.bravaren.android.jupiter.remoteconfig.domain

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class DebugFeaturesConfig(
    val test: DebugOfferEnv,
    val production: DebugOfferEnv
)
