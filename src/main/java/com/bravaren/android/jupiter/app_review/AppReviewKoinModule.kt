/*
 * Registers the app-review dependencies with Koin as singletons: a Play review manager built from
 * the Android context, and a PlayStoreReviewController wired to user storage, remote config and
 * analytics.
 */
package com.bravaren.android.jupiter.app_review

import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.bravaren.android.jupiter.analytics.AnalyticsManager
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val appReviewModule = module {

    single<ReviewManager> { ReviewManagerFactory.create(androidContext()) }

    single {
        // The controller gets a separate ReviewManager created straight from the factory, not the
        // singleton registered above.
        PlayStoreReviewController(
            ReviewManagerFactory.create(androidContext()),
            get<LocalUserDataStorage>(),
            get<ConfigRepository>(),
            get<AnalyticsManager>()
        )
    }
}
