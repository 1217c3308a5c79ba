/*
 * Declares the app-level Koin module, binding each type to a factory object or definition from
 * this package. single entries give one shared instance per Koin container, created on first
 * request; viewModel entries give an instance scoped to the requesting ViewModelStoreOwner.
 * Entries resolve one another at get time, for example MyTripsRepositoryFactory needs
 * MyTripsApiService, so their order in this block does not matter.
 */
package com.bravaren.android.jupiter.app

import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Shared by the qualified binding below and by DevOptionsViewModelFactory's lookup;
 * SharedPreferencesFactory opens a file of this same name.
 */
internal const val SHARED_PREFS_DEV_SETTINGS = "dev_settings"

internal val mainKoinModule = module {
    single(definition = AppStateFactory)

    viewModel(definition = DevOptionsViewModelFactory)
    // The qualifier separates this SharedPreferences from the local_user_data one that
    // DevOptionsViewModelFactory also requests.
    single(named(SHARED_PREFS_DEV_SETTINGS), definition = SharedPreferencesFactory)

    single(definition = BuildConfigProviderFactory)

    // MyTrips
    single(definition = MyTripsRepositoryFactory)
    single(definition = MyTripsApiServiceFactory)

    // Bound as single, so one BottomSheetViewModel is shared by all requesters and is not cleared
    // with any screen.
    single(definition = BottomSheetViewModelFactory)
    single(definition = BottomNavBarVisibilityControllerDefinition)

    // Communication Preferences
    single(definition = CommunicationPreferencesResourcesFactory)

    // Gift Cards
    single(definition = GiftCardsResourcesFactory)

    // NewRelic
    single(definition = NewRelicFactory)

    single(definition = LaunchFlowCoordinatorFactory)

    single(definition = LuxMCIntentAdapterFactory)

    single(definition = ActivitySwitcherFactory)

    single(definition = SnowplowRepositoryDefinition)
    single(definition = MoshiDefinition)

    // Screens
    viewModel(definition = SplashScreenViewModelFactory())
    viewModel(definition = WelcomeSlidesViewModelFactory())
    viewModel(definition = MainScreenViewModelFactory())
    viewModel(definition = ExplorePageViewModelFactory())
    viewModel(definition = LaunchSheetViewModelFactory())
    viewModel(definition = MyEscapesViewModelFactory())
    viewModel(definition = AccountScreenViewModelFactory())
    viewModel(definition = AccountInfoSectionViewModelDefinition)
    viewModel(definition = UserDataSectionViewModelFactory())
    viewModel(definition = MyProfileViewModelDefinition)
    viewModel(definition = CountryPickerScreenViewModelFactory())
    viewModel(definition = CountryPickerViewModelFactory())
    viewModel(definition = PaymentsAndCreditsViewModelDefinition)
    viewModel(definition = CardDetailsViewModelFactory())
    viewModel(definition = NotificationPermissionRationaleViewModelDefinition)
    viewModel(definition = CommunicationPreferencesViewModelDefinition)
    viewModel(definition = BNBLDurationViewModelDefinition)
}
