package com.bravaren.android.jupiter.app

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Qualifier for the dev settings SharedPreferences binding; every lookup must use this same
 * string.
 */
internal const val SHARED_PREFS_DEV_SETTINGS = "dev_settings"

// Lines marked PENDING bind classes whose files are still out of the build (see
// build-support/excluded-sources.txt); each comes back as its file compiles.
internal val mainKoinModule = module {
    single(definition = AppStateFactory)

    // PENDING viewModel(definition = DevOptionsViewModelFactory)
    // Named so it stays apart from other SharedPreferences bindings.
    single(named(SHARED_PREFS_DEV_SETTINGS), definition = SharedPreferencesFactory)

    single(definition = BuildConfigProviderFactory)

    // MyTrips
    single(definition = MyTripsRepositoryFactory)
    single(definition = MyTripsApiServiceFactory)

    // Declared as a single, so all injectors share one instance.
    single(definition = BottomSheetViewModelFactory)
    single(definition = BottomNavBarVisibilityControllerDefinition)

    // Communication Preferences
    // PENDING single(definition = CommunicationPreferencesResourcesFactory)

    // Gift Cards
    // PENDING single(definition = GiftCardsResourcesFactory)

    // NewRelic
    single(definition = NewRelicFactory)

    single(definition = LaunchFlowCoordinatorFactory)

    single(definition = LuxMCIntentAdapterFactory)

    // PENDING single(definition = ActivitySwitcherFactory)

    // PENDING single(definition = SnowplowRepositoryDefinition)
    // PENDING single(definition = MoshiDefinition)

    // Screens
    viewModel(definition = SplashScreenViewModelFactory())
    viewModel(definition = WelcomeSlidesViewModelFactory())
    // PENDING viewModel(definition = MainScreenViewModelFactory())
    // PENDING viewModel(definition = ExplorePageViewModelFactory())
    // PENDING viewModel(definition = LaunchSheetViewModelFactory())
    viewModel(definition = MyEscapesViewModelFactory())
    // PENDING viewModel(definition = AccountScreenViewModelFactory())
    // PENDING viewModel(definition = AccountInfoSectionViewModelDefinition)
    // PENDING viewModel(definition = UserDataSectionViewModelFactory())
    // PENDING viewModel(definition = MyProfileViewModelDefinition)
    // PENDING viewModel(definition = CountryPickerScreenViewModelFactory())
    // PENDING viewModel(definition = CountryPickerViewModelFactory())
    // PENDING viewModel(definition = PaymentsAndCreditsViewModelDefinition)
    // PENDING viewModel(definition = CardDetailsViewModelFactory())
    // PENDING viewModel(definition = NotificationPermissionRationaleViewModelDefinition)
    // PENDING viewModel(definition = CommunicationPreferencesViewModelDefinition)
    // PENDING viewModel(definition = BNBLDurationViewModelDefinition)
}
