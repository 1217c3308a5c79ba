/*
 * Registers Koin singletons. The three SDK clients come first, and AnalyticsManagerImpl then pulls
 * them in by type through get(), along with the storage and repository dependencies. Koin builds
 * each single once, on first request, so every consumer shares one manager and one instance of
 * each holder.
 */
package com.bravaren.android.jupiter.analytics

import com.appsflyer.AppsFlyerLib
import com.bravaren.android.jupiter.analytics.domain.OfferHolder
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.android.jupiter.analytics.domain.ReviewsTriggerHolder
import com.facebook.appevents.AppEventsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

/**
 * The analytics fan-out (AppsFlyer, Firebase Analytics, Facebook AppEvents) behind AnalyticsManager,
 * and the holders that remember the offer and the trigger that led to it.
 */
val analyticsKoinModule = module {
    single<AppsFlyerLib> { AppsFlyerLib.getInstance() }
    // androidContext() throws unless a context was given when Koin started. The Facebook logger
    // below needs it too, while AppsFlyer's getInstance() does not.
    single<FirebaseAnalytics> { FirebaseAnalytics.getInstance(androidContext()) }
    single<AppEventsLogger> { AppEventsLogger.newLogger(androidContext()) }

    single<AnalyticsManager> {
        AnalyticsManagerImpl(
            context = androidContext(),
            appsFlyerLib = get(),
            koinProperties = get(),
            firebaseAnalytics = get(),
            metadataRepository = get(),
            localUserDataStorage = get(),
            userProfileRepository = get(),
            analyticsDataStorage = get(),
            facebookEvents = get(),
            sessionDataStorage = get(),
        )
    }

    single { OfferHolder() }
    // Both constructor arguments are resolved by type. If either type has no registration, Koin
    // fails when this holder is first requested, not at startup.
    single { OfferTriggerHolder(get(), get()) }
    single { ReviewsTriggerHolder() }
}
