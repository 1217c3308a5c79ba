/*
 * Registers the push singletons with Koin so the app resolves one PushProvider that forwards to
 * the Marketing Cloud and Braze providers. The definitions can be listed in any order, because
 * each get() is resolved only when an instance is built.
 */
package com.bravaren.android.jupiter.push

import com.google.firebase.messaging.FirebaseMessaging
import com.bravaren.android.jupiter.push.braze.BrazeSdkProvider
import com.bravaren.android.jupiter.push.braze.BrazeSdkProviderImpl
import com.bravaren.android.jupiter.push.mc.MarketingCloudSdkProvider
import com.bravaren.android.jupiter.push.mc.MarketingCloudSdkProviderImpl
import com.bravaren.android.jupiter.push.notification.NotificationController
import com.bravaren.core.domain.provider.PushProvider
import org.koin.android.ext.koin.androidContext
import org.koin.dsl.module

val pushKoinModule = module {

    single { FirebaseMessaging.getInstance() }

    // The list order, Marketing Cloud then Braze, is the order in which PushProviderImpl forwards
    // each call.
    single<PushProvider> {
        PushProviderImpl(
            providers = listOf(
                get<MarketingCloudSdkProvider>(),
                get<BrazeSdkProvider>()
            )
        )
    }
    // The credentials are read from Koin properties, so they must be loaded before this singleton
    // is first built.
    single<MarketingCloudSdkProvider> {
        MarketingCloudSdkProviderImpl(
            context = get(),
            serverUrl = getProperty("server_url"),
            mId = getProperty("mid"),
            appId = getProperty("app_id"),
            accessToken = getProperty("access_token"),
            intentAdapter = get()
        )
    }
    single<NotificationController> {
        NotificationController(
            context = androidContext(),
            localUserDataStorage = get()
        )
    }
    // createdAtStart builds Braze when Koin starts; the other singles here are built on first
    // request.
    single<BrazeSdkProvider>(createdAtStart = true) {
        BrazeSdkProviderImpl(
            context = get()
        )
    }
}
