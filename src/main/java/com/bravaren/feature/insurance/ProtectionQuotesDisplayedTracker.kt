/*
 * Logs an operational Snowplow QuoteDisplayed event under the RefundProtect subject when
 * protection quotes are shown.
 */
package com.bravaren.feature.insurance

import com.bravaren.android.jupiter.analytics.snowplow.SnowplowConstants
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowEventBuilder

internal class ProtectionQuotesDisplayedTracker(private val viewModel: InsuranceViewModel) {
    operator fun invoke(model: ProtectionQuotesUiModel?) {
        // Nothing is sent for a null model; every call with a non-null model sends a fresh event,
        // so repeated emissions of the same model are logged again.
        model?.let {
            viewModel.snowplowRepository.trackEvent(
                SnowplowEventBuilder.clientEvent(
                    SnowplowConstants.EventSubject.RefundProtect,
                    SnowplowConstants.EventAction.QuoteDisplayed,
                    SnowplowConstants.EventType.Operational,
                    SnowplowConstants.EventCategory.Logging,
                )
            )
        }
    }
}
