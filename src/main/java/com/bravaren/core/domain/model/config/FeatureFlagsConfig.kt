package com.bravaren.core.domain.model.config

/**
 * Holds the resolved feature flags: the review popup mode may be absent, while the other six flags
 * are plain booleans.
 */
data class FeatureFlagsConfig(
    val appReviewPopupMode: FeatureFlagAppReviewPopupMode?,
    val flightPackages: Boolean,
    val whatsApp: Boolean,
    val upgradeModalLE: Boolean,
    val upgradeModalBedbank: Boolean,
    val upgradeModalFlights: Boolean,
    val otpSignIn: Boolean,
)
