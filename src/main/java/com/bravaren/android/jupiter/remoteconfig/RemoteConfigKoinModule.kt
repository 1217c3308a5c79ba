/*
 * Provides Koin singletons for remote configuration: the Firebase Remote Config instance, a
 * repository built on it, and a named Moshi instance for parsing JSON config values. Koin resolves
 * the repository's dependencies when it is first requested, so declaration order here does not
 * matter.
 */
package com.bravaren.android.jupiter.remoteconfig

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.bravaren.android.jupiter.remoteconfig.domain.ContactUsType
import com.bravaren.android.jupiter.remoteconfig.repository.ConfigRepository
import com.bravaren.android.jupiter.remoteconfig.repository.FirebaseConfigRepository
import com.bravaren.core.domain.model.config.FeatureFlagAppReviewPopupMode
import com.bravaren.core.domain.utils.CosmosDateAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.EnumJsonAdapter
import java.util.Date

import org.koin.core.qualifier.named
import org.koin.dsl.module

val remoteConfigKoinModule = module {
    single<FirebaseRemoteConfig> {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // Fetches are throttled to one per 60 seconds and abandoned after 5 seconds.
        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(60)
            .setFetchTimeoutInSeconds(5)
            .build()

        // Settings and defaults are applied asynchronously without waiting, and apply returns the
        // instance itself as the singleton.
        remoteConfig.apply {
            setConfigSettingsAsync(configSettings)
            setDefaultsAsync(R.xml.remote_config_defauls)
        }
    }

    single<ConfigRepository> {
        FirebaseConfigRepository(get(), get(named("remoteConfigMoshi")))
    }

    single<Moshi>(named("remoteConfigMoshi")) {
        // ContactUsType has no fallback, so an unknown value fails parsing, while an unknown popup
        // mode becomes DEFAULT; a null date stays null.
        Moshi.Builder()
            .add(
                ContactUsType::class.java,
                EnumJsonAdapter.create(ContactUsType::class.java)
            )
            .add(
                FeatureFlagAppReviewPopupMode.Value::class.java,
                EnumJsonAdapter.create(
                    FeatureFlagAppReviewPopupMode.Value::class.java
                ).withUnknownFallback(FeatureFlagAppReviewPopupMode.Value.DEFAULT)
            )
            .add(Date::class.java, CosmosDateAdapter().nullSafe())
            .build()
    }
}
