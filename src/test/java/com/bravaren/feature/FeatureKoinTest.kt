package com.bravaren.feature

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.analytics.analyticsKoinModule
import com.bravaren.android.jupiter.app.feature.developer.loadKoinProperties
import com.bravaren.android.jupiter.app.mainKoinModule
import com.bravaren.android.jupiter.app_review.appReviewModule
import com.bravaren.android.jupiter.authentication.authenticationKoinModule
import com.bravaren.android.jupiter.base.baseKoinModule
import com.bravaren.android.jupiter.layout.layoutKoinModule
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.webview.webViewKoinModule
import com.bravaren.android.jupiter.push.pushKoinModule
import com.bravaren.android.jupiter.remoteconfig.remoteConfigKoinModule
import com.bravaren.core.componentsModule
import com.bravaren.core.data.coreDataModule
import com.bravaren.core.data.coreNetworkModule
import com.bravaren.core.domain.coreDomainModule
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.communication.CommMessage
import com.bravaren.core.domain.model.communication.PhoneNumberModal
import com.bravaren.core.domain.model.user.Country
import com.bravaren.core.domain.utils.TripHelper
import com.bravaren.core.ui.coreUiModule
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.usecase.useCaseKoinModule
import com.bravaren.feature.communication.communicationModule
import com.bravaren.feature.communication.phone.add.PhoneAddNavParam
import com.bravaren.feature.communication.phone.add.PhoneAddViewModel
import com.bravaren.feature.communication.phone.picker.PhonePrefixPickerViewModel
import com.bravaren.feature.communication.preferences.CommunicationPreferencesViewModel
import com.bravaren.feature.communication.resubscribe.ResubscribeViewModel
import com.bravaren.feature.communication.watchlist.WatchListingHelper
import com.bravaren.feature.map.mapKoinModule
import com.bravaren.feature.map.search.MapSearchViewModel
import com.bravaren.feature.marketing.marketingModule
import com.bravaren.feature.notification.notificationKoinModule
import com.bravaren.feature.notification.ui.BellViewModel
import com.bravaren.feature.notification.ui.NotificationViewModel
import com.bravaren.feature.travelpreference.TravelPreferenceMode
import com.bravaren.feature.travelpreference.TravelPreferenceParam
import com.bravaren.feature.travelpreference.TravelPreferenceViewModel
import com.bravaren.feature.travelpreference.edit.TravelEditViewModel
import com.bravaren.feature.trip.tripPlannerKoinModule
import com.bravaren.feature.trip.ui.TripAddViewModel
import com.bravaren.feature.trip.ui.TripListViewModel
import com.bravaren.feature.trip.ui.TripPlannerViewModel
import com.bravaren.start.StandInApplication
import com.facebook.FacebookSdk
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner

/** The feature screens' view models and helpers resolve from the app's Koin modules (MainApplication's list), as the screens ask for them. */
@RunWith(RobolectricTestRunner::class)
class FeatureKoinTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Constructing StandIn starts its backend, and tearDown hands that backend to
     * StandInApplication.stop.
     */
    private val standIn = StandIn()

    @After
    fun tearDown() = StandInApplication.stop(standIn.backend)

    @Test
    fun featureViewModelsResolve() {
        context.getSharedPreferences("dev_settings", Context.MODE_PRIVATE).edit()
            .putString("koinPropertyFileOverride", "custom").putString("apiOverride", standIn.backend.baseUrl()).commit()
        // what the libraries' init providers do before the application starts (as HostedMainApplication)
        @Suppress("DEPRECATION")
        FacebookSdk.sdkInitialize(context)
        // The default FirebaseApp is set up by hand with an application id, a project id and an
        // API key, before any module is loaded.
        FirebaseApp.initializeApp(
            context,
            FirebaseOptions.Builder().setApplicationId("1:1:android:1").setProjectId("local").setApiKey("local").build()
        )
        // startKoin registers one global Koin and throws if one is already running.
        // loadKoinProperties runs inside the same block, ahead of the module list, and
        // androidContext gives definitions the application context.
        val koin = startKoin {
            loadKoinProperties(context)
            androidContext(context)
            modules(
                analyticsKoinModule, appReviewModule, authenticationKoinModule, baseKoinModule, communicationModule,
                componentsModule, coreDataModule, coreDomainModule, coreNetworkModule, coreUiModule, insuranceKoinModule,
                layoutKoinModule, mainKoinModule, mapKoinModule, marketingModule, notificationKoinModule, offerKoinModule,
                pushKoinModule, remoteConfigKoinModule, supportKoinModule, travelPreferenceKoinModule, tripPlannerKoinModule,
                useCaseKoinModule, webViewKoinModule,
            )
        }.koin
        // A positional PhoneNumberModal titled Add your mobile, with the success message Saved,
        // passed to PhoneAddViewModel inside its nav param.
        val modal = PhoneNumberModal(
            "Add your mobile", "", "", CommMessage(null, null, "Saved"), null, null,
            PhoneNumberModal.Analytics(SnowplowRemoteContext("", "{}")),
        )

        // Each get builds the whole dependency chain of its type. Types whose definitions take
        // values get them through parametersOf.
        koin.get<BellViewModel>()
        // The notification page's nav model, built from explore_bell and 0.
        koin.get<NotificationViewModel> { parametersOf(NavigationDestination.NotificationPage.NavModel("explore_bell", 0)) }
        koin.get<TripHelper>()
        // The trip list and trip add screens both take a String, here Bali.
        koin.get<TripListViewModel> { parametersOf("Bali") }
        koin.get<TripAddViewModel> { parametersOf("Bali") }
        koin.get<TripPlannerViewModel>()
        koin.get<CommunicationPreferencesViewModel>()
        koin.get<ResubscribeViewModel>()
        // The phone sheet gets Australia, calling code 61, and the modal built above.
        koin.get<PhoneAddViewModel> { parametersOf(PhoneAddNavParam(Country("au", "Australia", "61"), modal)) }
        koin.get<PhonePrefixPickerViewModel>()
        koin.get<WatchListingHelper>()
        // The edit screen takes only the mode. TravelPreferenceViewModel takes a param wrapping
        // the mode, plus an empty lambda.
        koin.get<TravelEditViewModel> { parametersOf(TravelPreferenceMode.Edit) }
        koin.get<TravelPreferenceViewModel> { parametersOf(TravelPreferenceParam(TravelPreferenceMode.Edit), {}) }
        // the search results' map: from the String-keyed scope the results view model opens
        koin.getOrCreateScope<String>("search-results").get<MapSearchViewModel>()
    }
}
