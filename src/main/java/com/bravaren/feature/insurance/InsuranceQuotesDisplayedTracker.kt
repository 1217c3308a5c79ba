/*
 * Logs an operational Snowplow event when insurance quotes are shown, sending it through the view
 * model's snowplowRepository.
 */
package com.bravaren.feature.insurance

import com.bravaren.android.jupiter.analytics.snowplow.SnowplowConstants
import com.bravaren.android.jupiter.analytics.snowplow.SnowplowEventBuilder

internal class InsuranceQuotesDisplayedTracker(private val viewModel: InsuranceViewModel) {
    operator fun invoke(model: InsuranceQuotesUiModel?) {
        // A null model sends nothing, so only a non-null quotes model records a QuoteDisplayed
        // event; repeated calls with a model each send another event.
        model?.let {
            viewModel.snowplowRepository.trackEvent(
                SnowplowEventBuilder.clientEvent(
                    SnowplowConstants.EventSubject.Insurance,
                    SnowplowConstants.EventAction.QuoteDisplayed,
                    SnowplowConstants.EventType.Operational,
                    SnowplowConstants.EventCategory.Logging,
                )
            )
        }
    }
}
