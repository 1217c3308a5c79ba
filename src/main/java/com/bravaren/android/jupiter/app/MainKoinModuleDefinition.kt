// Koin's module registration internals are called directly below.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.bravaren.android.jupiter.app

import android.content.Context
import android.content.SharedPreferences
import com.bravaren.android.jupiter.app.feature.account.AccountInfoSectionViewModel
import com.bravaren.android.jupiter.app.feature.account.UserDataSectionViewModel
import com.bravaren.android.jupiter.app.feature.account.payments.CardDetailsViewModel
import com.bravaren.android.jupiter.app.feature.account.payments.PaymentsAndCreditsViewModel
import com.bravaren.android.jupiter.app.feature.account.profile.CountryPickerScreenViewModel
import com.bravaren.android.jupiter.app.feature.account.profile.CountryPickerViewModel
import com.bravaren.android.jupiter.app.feature.account.profile.MyProfileViewModel
import com.bravaren.android.jupiter.app.feature.account.storage.AccountScreenViewModel
import com.bravaren.android.jupiter.app.feature.developer.DevOptionsViewModel
import com.bravaren.android.jupiter.app.feature.escapes.MyEscapesViewModel
import com.bravaren.android.jupiter.app.feature.escapes.MyTripsApiService
import com.bravaren.android.jupiter.app.feature.escapes.MyTripsRepository
import com.bravaren.android.jupiter.app.feature.explore.ExplorePageViewModel
import com.bravaren.android.jupiter.app.feature.launch.LaunchFlowCoordinator
import com.bravaren.android.jupiter.app.feature.launch.LaunchSheetViewModel
import com.bravaren.android.jupiter.app.feature.main.AppState
import com.bravaren.android.jupiter.app.feature.main.BottomNavBarVisibilityController
import com.bravaren.android.jupiter.app.feature.main.MainScreenViewModel
import com.bravaren.android.jupiter.app.feature.notifications.NotificationPermissionRationaleViewModel
import com.bravaren.android.jupiter.app.feature.slides.WelcomeSlidesViewModel
import com.bravaren.android.jupiter.app.feature.splash.SplashScreenViewModel
import com.bravaren.android.jupiter.offer.feature.booking.bnbl.BNBLDurationViewModel
import com.bravaren.android.jupiter.push.mc.LuxMCIntentAdapter
import com.bravaren.core.domain.provider.BuildConfigProvider
import com.bravaren.core.domain.repository.SnowplowRepository
import com.bravaren.core.domain.utils.ActivitySwitcher
import com.bravaren.core.ui.BottomSheetViewModel
import com.bravaren.core.ui.resources.GiftCardsResources
import com.bravaren.feature.communication.preferences.CommunicationPreferencesResources
import com.bravaren.feature.communication.preferences.CommunicationPreferencesViewModel
import com.newrelic.agent.android.NewRelic
import com.squareup.moshi.Moshi
import org.koin.android.ext.koin.androidContext
import org.koin.core.definition.Kind
import org.koin.core.definition.KoinDefinition
import org.koin.core.module.Module
import org.koin.core.module.dsl.new
import org.koin.core.module.dsl.onOptions
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.named
import org.koin.core.registry.ScopeRegistry
import org.koin.core.scope.Scope

/**
 * Registers this app's Koin definitions by hand through Koin's internal module API rather than the
 * single and factory DSL. As a Function1<Module, Unit> it has the same type as a
 * module-declaration block, so the object can be handed to Koin as the body of a module. Every
 * definition below lives in the root scope and follows one recipe: a creation lambda, a
 * BeanDefinition, an instance factory that matches the kind, and indexPrimaryType to store it in
 * the module's mappings.
 */
internal object MainKoinModuleDefinition : Function1<Module, Unit> {
    /**
     * Registration only records how to build each type; nothing is constructed here unless the
     * module is flagged to create at start. Dependencies are resolved when an instance is
     * requested, not when it is registered, so the order of the blocks below does not matter: a
     * lambda may call scope.get() for a type registered further down, as long as that type is
     * present when the request happens.
     */
    override fun invoke(module: Module) {
        // The creation lambda receives the resolving Scope and the ParametersHolder from the get
        // call; AppState takes neither, so any parameters passed when it is resolved are ignored.
        val appStateFunction: (Scope, ParametersHolder) -> AppState = { scope,p -> AppState() }
        // With the root scope qualifier the definition can be resolved from the root scope and is
        // not bound to the lifetime of any Android or custom scope.
        val appStateScopeQualifier = ScopeRegistry.rootScopeQualifier
        // Kind.Singleton together with SingleInstanceFactory means one AppState is created on
        // first request and the same object is returned afterwards, so every consumer shares its
        // state.
        val appStateKind = Kind.Singleton
        // BeanDefinition takes the scope qualifier, the primary class, the qualifier (null here:
        // none), the creation lambda, the kind and the secondary types. The empty secondary list
        // means the instance is found only when asked for as AppState itself, not through any
        // supertype or interface it implements.
        val appStateDefinition = org.koin.core.definition.BeanDefinition(appStateScopeQualifier, AppState::class, null, appStateFunction, appStateKind, emptyList())
        // SingleInstanceFactory holds the cached instance, so the kind passed to the definition
        // and the factory class chosen here have to agree for the caching to match the declared
        // kind.
        val appStateSingleFactory = org.koin.core.instance.SingleInstanceFactory(appStateDefinition)
        // indexPrimaryType keys the factory by class, qualifier and scope qualifier in this
        // module's mappings; without this call the definition is built but nothing can look it up.
        // Another unqualified root-scope definition of the same class would compete for the same
        // key.
        module.indexPrimaryType(appStateSingleFactory)
        // _createdAtStart reflects the flag given when the module was declared. When set, the
        // singleton is queued as an eager instance and built while Koin starts, so its lambda and
        // everything it resolves must work at that moment; when clear, it is built on first
        // request.
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(appStateSingleFactory)
        }
        // KoinDefinition pairs the module with the factory, the same value the single DSL returns
        // so binds or options can be chained; nothing further is attached to it here.
        KoinDefinition(module, appStateSingleFactory)

        // scope.new with a constructor reference resolves every constructor parameter by its
        // declared type with scope.get(), so adding a parameter to AccountInfoSectionViewModel
        // needs no change here but does need a matching definition somewhere in the graph.
        val accountInfoFunction: (Scope, ParametersHolder) -> AccountInfoSectionViewModel = { scope,p -> scope.new(::AccountInfoSectionViewModel) }
        val accountInfoScopeQualifier = ScopeRegistry.rootScopeQualifier
        // Kind.Factory with FactoryInstanceFactory builds a fresh AccountInfoSectionViewModel on
        // every request and keeps none, so state held by one returned object is never seen by
        // another.
        val accountInfoKind = Kind.Factory
        val accountInfoDefinition = org.koin.core.definition.BeanDefinition(accountInfoScopeQualifier, AccountInfoSectionViewModel::class, null, accountInfoFunction, accountInfoKind, emptyList())
        val accountInfoFactory = org.koin.core.instance.FactoryInstanceFactory(accountInfoDefinition)
        module.indexPrimaryType(accountInfoFactory)
        // onOptions is given no options block, so the definition keeps exactly the settings passed
        // to BeanDefinition above.
        KoinDefinition(module, accountInfoFactory).onOptions(null)

        // Same factory recipe: each request yields a new AccountScreenViewModel with its
        // constructor arguments resolved by type from the root scope.
        val accountScreenFunction: (Scope, ParametersHolder) -> AccountScreenViewModel = { scope,p -> scope.new(::AccountScreenViewModel) }
        val accountScreenScopeQualifier = ScopeRegistry.rootScopeQualifier
        val accountScreenKind = Kind.Factory
        val accountScreenDefinition = org.koin.core.definition.BeanDefinition(accountScreenScopeQualifier, AccountScreenViewModel::class, null, accountScreenFunction, accountScreenKind, emptyList())
        val accountScreenFactory = org.koin.core.instance.FactoryInstanceFactory(accountScreenDefinition)
        module.indexPrimaryType(accountScreenFactory)
        KoinDefinition(module, accountScreenFactory).onOptions(null)

        // BNBLDurationViewModel is built with an explicit constructor call taking one argument;
        // scope.get() infers its type from that parameter and resolves it with no qualifier.
        val bNBLDurationFunction: (Scope, ParametersHolder) -> BNBLDurationViewModel = { scope,p -> BNBLDurationViewModel(scope.get()) }
        val bNBLDurationScopeQualifier = ScopeRegistry.rootScopeQualifier
        val bNBLDurationKind = Kind.Factory
        val bNBLDurationDefinition = org.koin.core.definition.BeanDefinition(bNBLDurationScopeQualifier, BNBLDurationViewModel::class, null, bNBLDurationFunction, bNBLDurationKind, emptyList())
        val bNBLDurationFactory = org.koin.core.instance.FactoryInstanceFactory(bNBLDurationDefinition)
        module.indexPrimaryType(bNBLDurationFactory)
        // Unlike the scope.new factories, this registration is not followed by onOptions;
        // otherwise it is registered the same way.
        KoinDefinition(module, bNBLDurationFactory)

        // A new CardDetailsViewModel per request; a caller that needs the same instance across
        // several requests has to keep the reference itself.
        val cardDetailsFunction: (Scope, ParametersHolder) -> CardDetailsViewModel = { scope,p -> scope.new(::CardDetailsViewModel) }
        val cardDetailsScopeQualifier = ScopeRegistry.rootScopeQualifier
        val cardDetailsKind = Kind.Factory
        val cardDetailsDefinition = org.koin.core.definition.BeanDefinition(cardDetailsScopeQualifier, CardDetailsViewModel::class, null, cardDetailsFunction, cardDetailsKind, emptyList())
        val cardDetailsFactory = org.koin.core.instance.FactoryInstanceFactory(cardDetailsDefinition)
        module.indexPrimaryType(cardDetailsFactory)
        KoinDefinition(module, cardDetailsFactory).onOptions(null)

        // CountryPickerScreenViewModel and CountryPickerViewModel below are separate classes under
        // separate keys; with no secondary types linking them, a request for one never returns the
        // other.
        val countryPickerScreenFunction: (Scope, ParametersHolder) -> CountryPickerScreenViewModel = { scope,p -> scope.new(::CountryPickerScreenViewModel) }
        val countryPickerScreenScopeQualifier = ScopeRegistry.rootScopeQualifier
        val countryPickerScreenKind = Kind.Factory
        val countryPickerScreenDefinition = org.koin.core.definition.BeanDefinition(countryPickerScreenScopeQualifier, CountryPickerScreenViewModel::class, null, countryPickerScreenFunction, countryPickerScreenKind, emptyList())
        val countryPickerScreenFactory = org.koin.core.instance.FactoryInstanceFactory(countryPickerScreenDefinition)
        module.indexPrimaryType(countryPickerScreenFactory)
        KoinDefinition(module, countryPickerScreenFactory).onOptions(null)

        // Like the other scope.new factories, the ParametersHolder argument p is not passed on, so
        // CountryPickerViewModel receives only what the graph supplies by type.
        val countryPickerFunction: (Scope, ParametersHolder) -> CountryPickerViewModel = { scope,p -> scope.new(::CountryPickerViewModel) }
        val countryPickerScopeQualifier = ScopeRegistry.rootScopeQualifier
        val countryPickerKind = Kind.Factory
        val countryPickerDefinition = org.koin.core.definition.BeanDefinition(countryPickerScopeQualifier, CountryPickerViewModel::class, null, countryPickerFunction, countryPickerKind, emptyList())
        val countryPickerFactory = org.koin.core.instance.FactoryInstanceFactory(countryPickerDefinition)
        module.indexPrimaryType(countryPickerFactory)
        KoinDefinition(module, countryPickerFactory).onOptions(null)

        // ExplorePageViewModel is a factory, so two resolutions in a row give two independent
        // objects, each with its own freshly resolved dependencies for any factory-kind parameters
        // and shared objects for singleton-kind ones.
        val explorePageFunction: (Scope, ParametersHolder) -> ExplorePageViewModel = { scope,p -> scope.new(::ExplorePageViewModel) }
        val explorePageScopeQualifier = ScopeRegistry.rootScopeQualifier
        val explorePageKind = Kind.Factory
        val explorePageDefinition = org.koin.core.definition.BeanDefinition(explorePageScopeQualifier, ExplorePageViewModel::class, null, explorePageFunction, explorePageKind, emptyList())
        val explorePageFactory = org.koin.core.instance.FactoryInstanceFactory(explorePageDefinition)
        module.indexPrimaryType(explorePageFactory)
        KoinDefinition(module, explorePageFactory).onOptions(null)

        // LaunchSheetViewModel is a factory, while LaunchFlowCoordinator further down is a
        // singleton; if the view model's constructor takes the coordinator, every new view model
        // receives that one shared coordinator.
        val launchSheetFunction: (Scope, ParametersHolder) -> LaunchSheetViewModel = { scope,p -> scope.new(::LaunchSheetViewModel) }
        val launchSheetScopeQualifier = ScopeRegistry.rootScopeQualifier
        val launchSheetKind = Kind.Factory
        val launchSheetDefinition = org.koin.core.definition.BeanDefinition(launchSheetScopeQualifier, LaunchSheetViewModel::class, null, launchSheetFunction, launchSheetKind, emptyList())
        val launchSheetFactory = org.koin.core.instance.FactoryInstanceFactory(launchSheetDefinition)
        module.indexPrimaryType(launchSheetFactory)
        KoinDefinition(module, launchSheetFactory).onOptions(null)

        // Each get for MainScreenViewModel runs this lambda again; a constructor that fails to
        // resolve a parameter fails that request only, not module loading.
        val mainScreenFunction: (Scope, ParametersHolder) -> MainScreenViewModel = { scope,p -> scope.new(::MainScreenViewModel) }
        val mainScreenScopeQualifier = ScopeRegistry.rootScopeQualifier
        val mainScreenKind = Kind.Factory
        val mainScreenDefinition = org.koin.core.definition.BeanDefinition(mainScreenScopeQualifier, MainScreenViewModel::class, null, mainScreenFunction, mainScreenKind, emptyList())
        val mainScreenFactory = org.koin.core.instance.FactoryInstanceFactory(mainScreenDefinition)
        module.indexPrimaryType(mainScreenFactory)
        KoinDefinition(module, mainScreenFactory).onOptions(null)

        // MyEscapesViewModel's constructor arguments come from the graph by type;
        // MyTripsRepository, registered as a singleton further down, is available to it regardless
        // of block order.
        val myEscapesFunction: (Scope, ParametersHolder) -> MyEscapesViewModel = { scope,p -> scope.new(::MyEscapesViewModel) }
        val myEscapesScopeQualifier = ScopeRegistry.rootScopeQualifier
        val myEscapesKind = Kind.Factory
        val myEscapesDefinition = org.koin.core.definition.BeanDefinition(myEscapesScopeQualifier, MyEscapesViewModel::class, null, myEscapesFunction, myEscapesKind, emptyList())
        val myEscapesFactory = org.koin.core.instance.FactoryInstanceFactory(myEscapesDefinition)
        module.indexPrimaryType(myEscapesFactory)
        KoinDefinition(module, myEscapesFactory).onOptions(null)

        // Root-scope factory: MyProfileViewModel can be resolved anywhere the root scope is
        // reachable, with a new object each time.
        val myProfileFunction: (Scope, ParametersHolder) -> MyProfileViewModel = { scope,p -> scope.new(::MyProfileViewModel) }
        val myProfileScopeQualifier = ScopeRegistry.rootScopeQualifier
        val myProfileKind = Kind.Factory
        val myProfileDefinition = org.koin.core.definition.BeanDefinition(myProfileScopeQualifier, MyProfileViewModel::class, null, myProfileFunction, myProfileKind, emptyList())
        val myProfileFactory = org.koin.core.instance.FactoryInstanceFactory(myProfileDefinition)
        module.indexPrimaryType(myProfileFactory)
        KoinDefinition(module, myProfileFactory).onOptions(null)

        // NotificationPermissionRationaleViewModel follows the same factory recipe; being a
        // factory it is never queued as an eager instance, even when the module is flagged to
        // create at start.
        val notificationPermissionFunction: (Scope, ParametersHolder) -> NotificationPermissionRationaleViewModel = { scope,p -> scope.new(::NotificationPermissionRationaleViewModel) }
        val notificationPermissionScopeQualifier = ScopeRegistry.rootScopeQualifier
        val notificationPermissionKind = Kind.Factory
        val notificationPermissionDefinition = org.koin.core.definition.BeanDefinition(notificationPermissionScopeQualifier, NotificationPermissionRationaleViewModel::class, null, notificationPermissionFunction, notificationPermissionKind, emptyList())
        val notificationPermissionFactory = org.koin.core.instance.FactoryInstanceFactory(notificationPermissionDefinition)
        module.indexPrimaryType(notificationPermissionFactory)
        KoinDefinition(module, notificationPermissionFactory).onOptions(null)

        // If CommunicationPreferencesViewModel's constructor takes
        // CommunicationPreferencesResources, the singleton registered further down supplies it,
        // whatever the order of the blocks.
        val communicationPreferencesFunction: (Scope, ParametersHolder) -> CommunicationPreferencesViewModel = { scope,p -> scope.new(::CommunicationPreferencesViewModel) }
        val communicationPreferencesScopeQualifier = ScopeRegistry.rootScopeQualifier
        val communicationPreferencesKind = Kind.Factory
        val communicationPreferencesDefinition = org.koin.core.definition.BeanDefinition(communicationPreferencesScopeQualifier, CommunicationPreferencesViewModel::class, null, communicationPreferencesFunction, communicationPreferencesKind, emptyList())
        val communicationPreferencesFactory = org.koin.core.instance.FactoryInstanceFactory(communicationPreferencesDefinition)
        module.indexPrimaryType(communicationPreferencesFactory)
        KoinDefinition(module, communicationPreferencesFactory).onOptions(null)

        // New PaymentsAndCreditsViewModel per request, with its constructor parameters resolved by
        // declared type and no qualifier.
        val paymentsAndCreditsFunction: (Scope, ParametersHolder) -> PaymentsAndCreditsViewModel = { scope,p -> scope.new(::PaymentsAndCreditsViewModel) }
        val paymentsAndCreditsScopeQualifier = ScopeRegistry.rootScopeQualifier
        val paymentsAndCreditsKind = Kind.Factory
        val paymentsAndCreditsDefinition = org.koin.core.definition.BeanDefinition(paymentsAndCreditsScopeQualifier, PaymentsAndCreditsViewModel::class, null, paymentsAndCreditsFunction, paymentsAndCreditsKind, emptyList())
        val paymentsAndCreditsFactory = org.koin.core.instance.FactoryInstanceFactory(paymentsAndCreditsDefinition)
        module.indexPrimaryType(paymentsAndCreditsFactory)
        KoinDefinition(module, paymentsAndCreditsFactory).onOptions(null)

        // SplashScreenViewModel is a factory, so each resolution starts from a newly constructed
        // object rather than from state left by an earlier one.
        val splashScreenFunction: (Scope, ParametersHolder) -> SplashScreenViewModel = { scope,p -> scope.new(::SplashScreenViewModel) }
        val splashScreenScopeQualifier = ScopeRegistry.rootScopeQualifier
        val splashScreenKind = Kind.Factory
        val splashScreenDefinition = org.koin.core.definition.BeanDefinition(splashScreenScopeQualifier, SplashScreenViewModel::class, null, splashScreenFunction, splashScreenKind, emptyList())
        val splashScreenFactory = org.koin.core.instance.FactoryInstanceFactory(splashScreenDefinition)
        module.indexPrimaryType(splashScreenFactory)
        KoinDefinition(module, splashScreenFactory).onOptions(null)

        // UserDataSectionViewModel and AccountInfoSectionViewModel are distinct factories; neither
        // shares an instance with the other.
        val userDataSectionFunction: (Scope, ParametersHolder) -> UserDataSectionViewModel = { scope,p -> scope.new(::UserDataSectionViewModel) }
        val userDataSectionScopeQualifier = ScopeRegistry.rootScopeQualifier
        val userDataSectionKind = Kind.Factory
        val userDataSectionDefinition = org.koin.core.definition.BeanDefinition(userDataSectionScopeQualifier, UserDataSectionViewModel::class, null, userDataSectionFunction, userDataSectionKind, emptyList())
        val userDataSectionFactory = org.koin.core.instance.FactoryInstanceFactory(userDataSectionDefinition)
        module.indexPrimaryType(userDataSectionFactory)
        KoinDefinition(module, userDataSectionFactory).onOptions(null)

        // WelcomeSlidesViewModel is the last of the scope.new factories; the definitions after it
        // call constructors directly or use the singleton kind.
        val welcomeSlidesFunction: (Scope, ParametersHolder) -> WelcomeSlidesViewModel = { scope,p -> scope.new(::WelcomeSlidesViewModel) }
        val welcomeSlidesScopeQualifier = ScopeRegistry.rootScopeQualifier
        val welcomeSlidesKind = Kind.Factory
        val welcomeSlidesDefinition = org.koin.core.definition.BeanDefinition(welcomeSlidesScopeQualifier, WelcomeSlidesViewModel::class, null, welcomeSlidesFunction, welcomeSlidesKind, emptyList())
        val welcomeSlidesFactory = org.koin.core.instance.FactoryInstanceFactory(welcomeSlidesDefinition)
        module.indexPrimaryType(welcomeSlidesFactory)
        KoinDefinition(module, welcomeSlidesFactory).onOptions(null)

        // DevOptionsViewModel is built with an explicit one-argument constructor call, resolved by
        // that parameter's type; like BNBLDurationViewModel it is registered without onOptions.
        val devOptionsFunction: (Scope, ParametersHolder) -> DevOptionsViewModel = { scope,p -> DevOptionsViewModel(scope.get()) }
        val devOptionsScopeQualifier = ScopeRegistry.rootScopeQualifier
        val devOptionsKind = Kind.Factory
        val devOptionsDefinition = org.koin.core.definition.BeanDefinition(devOptionsScopeQualifier, DevOptionsViewModel::class, null, devOptionsFunction, devOptionsKind, emptyList())
        val devOptionsFactory = org.koin.core.instance.FactoryInstanceFactory(devOptionsDefinition)
        module.indexPrimaryType(devOptionsFactory)
        KoinDefinition(module, devOptionsFactory)

        // The named qualifier becomes part of the key, so this definition is found only when
        // SharedPreferences is requested with the same named("dev_settings") qualifier; an
        // unqualified SharedPreferences definition elsewhere would not clash with it.
        val devSettingsQualifier = named("dev_settings")
        // androidContext() reads the Context registered when Koin was started with an Android
        // context, and resolution fails if none was registered. MODE_PRIVATE opens the preferences
        // file dev_settings so that only this app can read it.
        val devSettingsFunction: (Scope, ParametersHolder) -> SharedPreferences = { s,p -> s.androidContext().getSharedPreferences("dev_settings", Context.MODE_PRIVATE) }
        val devSettingsScopeQualifier = ScopeRegistry.rootScopeQualifier
        // As a singleton the SharedPreferences object is opened once and the same handle is
        // returned on every later request.
        val devSettingsKind = Kind.Singleton
        val devSettingsDefinition = org.koin.core.definition.BeanDefinition(devSettingsScopeQualifier, SharedPreferences::class, devSettingsQualifier, devSettingsFunction, devSettingsKind, emptyList())
        val devSettingsSingleFactory = org.koin.core.instance.SingleInstanceFactory(devSettingsDefinition)
        module.indexPrimaryType(devSettingsSingleFactory)
        // When the module is eager, this handle is opened during Koin startup, which needs the
        // Android context to be registered by then.
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(devSettingsSingleFactory)
        }
        KoinDefinition(module, devSettingsSingleFactory)

        // BuildConfigProvider takes two arguments, each resolved by its parameter type; if both
        // parameters share a type, both resolve to the same definition.
        val buildConfigProviderFunction: (Scope, ParametersHolder) -> BuildConfigProvider = { scope,p -> BuildConfigProvider(scope.get(), scope.get()) }
        val buildConfigProviderScopeQualifier = ScopeRegistry.rootScopeQualifier
        val buildConfigProviderKind = Kind.Singleton
        val buildConfigProviderDefinition = org.koin.core.definition.BeanDefinition(buildConfigProviderScopeQualifier, BuildConfigProvider::class, null, buildConfigProviderFunction, buildConfigProviderKind, emptyList())
        val buildConfigProviderSingleFactory = org.koin.core.instance.SingleInstanceFactory(buildConfigProviderDefinition)
        module.indexPrimaryType(buildConfigProviderSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(buildConfigProviderSingleFactory)
        }
        KoinDefinition(module, buildConfigProviderSingleFactory)

        // One MyTripsRepository is shared by every consumer, so anything it holds outlives the
        // factory-built view models that receive it. Its single argument is resolved by parameter
        // type when it is first built.
        val myTripsRepositoryFunction: (Scope, ParametersHolder) -> MyTripsRepository = { scope,p -> MyTripsRepository(scope.get()) }
        val myTripsRepositoryScopeQualifier = ScopeRegistry.rootScopeQualifier
        val myTripsRepositoryKind = Kind.Singleton
        val myTripsRepositoryDefinition = org.koin.core.definition.BeanDefinition(myTripsRepositoryScopeQualifier, MyTripsRepository::class, null, myTripsRepositoryFunction, myTripsRepositoryKind, emptyList())
        val myTripsRepositorySingleFactory = org.koin.core.instance.SingleInstanceFactory(myTripsRepositoryDefinition)
        module.indexPrimaryType(myTripsRepositorySingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(myTripsRepositorySingleFactory)
        }
        KoinDefinition(module, myTripsRepositorySingleFactory)

        // MyTripsApiService is a singleton with one argument resolved by type; it is built once,
        // on first request or at start when the module is eager.
        val myTripsApiServiceFunction: (Scope, ParametersHolder) -> MyTripsApiService = { scope,p -> MyTripsApiService(scope.get()) }
        val myTripsApiServiceScopeQualifier = ScopeRegistry.rootScopeQualifier
        val myTripsApiServiceKind = Kind.Singleton
        val myTripsApiServiceDefinition = org.koin.core.definition.BeanDefinition(myTripsApiServiceScopeQualifier, MyTripsApiService::class, null, myTripsApiServiceFunction, myTripsApiServiceKind, emptyList())
        val myTripsApiServiceSingleFactory = org.koin.core.instance.SingleInstanceFactory(myTripsApiServiceDefinition)
        module.indexPrimaryType(myTripsApiServiceSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(myTripsApiServiceSingleFactory)
        }
        KoinDefinition(module, myTripsApiServiceSingleFactory)

        // BottomSheetViewModel is a singleton here, not a factory like the view models above:
        // every consumer receives the same object, so bottom-sheet state set by one caller is
        // visible to all others.
        val bottomSheetViewModelFunction: (Scope, ParametersHolder) -> BottomSheetViewModel = { scope,p -> BottomSheetViewModel() }
        val bottomSheetViewModelScopeQualifier = ScopeRegistry.rootScopeQualifier
        val bottomSheetViewModelKind = Kind.Singleton
        val bottomSheetViewModelDefinition = org.koin.core.definition.BeanDefinition(bottomSheetViewModelScopeQualifier, BottomSheetViewModel::class, null, bottomSheetViewModelFunction, bottomSheetViewModelKind, emptyList())
        val bottomSheetViewModelSingleFactory = org.koin.core.instance.SingleInstanceFactory(bottomSheetViewModelDefinition)
        module.indexPrimaryType(bottomSheetViewModelSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(bottomSheetViewModelSingleFactory)
        }
        KoinDefinition(module, bottomSheetViewModelSingleFactory)

        // CommunicationPreferencesResources has a no-argument constructor, so it has no graph
        // dependencies and eager creation cannot fail on a missing definition.
        val communicationPreferencesResourcesFunction: (Scope, ParametersHolder) -> CommunicationPreferencesResources = { scope,p -> CommunicationPreferencesResources() }
        val communicationPreferencesResourcesScopeQualifier = ScopeRegistry.rootScopeQualifier
        val communicationPreferencesResourcesKind = Kind.Singleton
        val communicationPreferencesResourcesDefinition = org.koin.core.definition.BeanDefinition(communicationPreferencesResourcesScopeQualifier, CommunicationPreferencesResources::class, null, communicationPreferencesResourcesFunction, communicationPreferencesResourcesKind, emptyList())
        val communicationPreferencesResourcesSingleFactory = org.koin.core.instance.SingleInstanceFactory(communicationPreferencesResourcesDefinition)
        module.indexPrimaryType(communicationPreferencesResourcesSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(communicationPreferencesResourcesSingleFactory)
        }
        KoinDefinition(module, communicationPreferencesResourcesSingleFactory)

        // GiftCardsResources is likewise a no-argument singleton; one instance is shared by every
        // consumer.
        val giftCardsResourcesFunction: (Scope, ParametersHolder) -> GiftCardsResources = { scope,p -> GiftCardsResources() }
        val giftCardsResourcesScopeQualifier = ScopeRegistry.rootScopeQualifier
        val giftCardsResourcesKind = Kind.Singleton
        val giftCardsResourcesDefinition = org.koin.core.definition.BeanDefinition(giftCardsResourcesScopeQualifier, GiftCardsResources::class, null, giftCardsResourcesFunction, giftCardsResourcesKind, emptyList())
        val giftCardsResourcesSingleFactory = org.koin.core.instance.SingleInstanceFactory(giftCardsResourcesDefinition)
        module.indexPrimaryType(giftCardsResourcesSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(giftCardsResourcesSingleFactory)
        }
        KoinDefinition(module, giftCardsResourcesSingleFactory)

        // The lambda only calls withApplicationToken, which returns a NewRelic object configured
        // with that token; the agent is not started here, so the registered value is that
        // configured object.
        val newRelicFunction: (Scope, ParametersHolder) -> NewRelic = { scope,p -> NewRelic.withApplicationToken("YOUR_NEW_RELIC_APPLICATION_TOKEN") }
        val newRelicScopeQualifier = ScopeRegistry.rootScopeQualifier
        val newRelicKind = Kind.Singleton
        val newRelicDefinition = org.koin.core.definition.BeanDefinition(newRelicScopeQualifier, NewRelic::class, null, newRelicFunction, newRelicKind, emptyList())
        val newRelicSingleFactory = org.koin.core.instance.SingleInstanceFactory(newRelicDefinition)
        module.indexPrimaryType(newRelicSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(newRelicSingleFactory)
        }
        KoinDefinition(module, newRelicSingleFactory)

        // LaunchFlowCoordinator is a singleton with two constructor arguments resolved by
        // parameter type; as a single instance it carries launch-flow state across every place
        // that resolves it.
        val launchFlowCoordinatorFunction: (Scope, ParametersHolder) -> LaunchFlowCoordinator = { scope,p -> LaunchFlowCoordinator(scope.get(), scope.get()) }
        val launchFlowCoordinatorScopeQualifier = ScopeRegistry.rootScopeQualifier
        val launchFlowCoordinatorKind = Kind.Singleton
        val launchFlowCoordinatorDefinition = org.koin.core.definition.BeanDefinition(launchFlowCoordinatorScopeQualifier, LaunchFlowCoordinator::class, null, launchFlowCoordinatorFunction, launchFlowCoordinatorKind, emptyList())
        val launchFlowCoordinatorSingleFactory = org.koin.core.instance.SingleInstanceFactory(launchFlowCoordinatorDefinition)
        module.indexPrimaryType(launchFlowCoordinatorSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(launchFlowCoordinatorSingleFactory)
        }
        KoinDefinition(module, launchFlowCoordinatorSingleFactory)

        // LuxMCIntentAdapter is built once with one argument resolved by type, then reused for
        // every request.
        val luXMCIntentAdapterFunction: (Scope, ParametersHolder) -> LuxMCIntentAdapter = { scope,p -> LuxMCIntentAdapter(scope.get()) }
        val luXMCIntentAdapterScopeQualifier = ScopeRegistry.rootScopeQualifier
        val luXMCIntentAdapterKind = Kind.Singleton
        val luXMCIntentAdapterDefinition = org.koin.core.definition.BeanDefinition(luXMCIntentAdapterScopeQualifier, LuxMCIntentAdapter::class, null, luXMCIntentAdapterFunction, luXMCIntentAdapterKind, emptyList())
        val luXMCIntentAdapterSingleFactory = org.koin.core.instance.SingleInstanceFactory(luXMCIntentAdapterDefinition)
        module.indexPrimaryType(luXMCIntentAdapterSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(luXMCIntentAdapterSingleFactory)
        }
        KoinDefinition(module, luXMCIntentAdapterSingleFactory)

        // ActivitySwitcher has a no-argument constructor and is a singleton, so one instance
        // serves the whole application.
        val activitySwitcherFunction: (Scope, ParametersHolder) -> ActivitySwitcher = { scope,p -> ActivitySwitcher() }
        val activitySwitcherScopeQualifier = ScopeRegistry.rootScopeQualifier
        val activitySwitcherKind = Kind.Singleton
        val activitySwitcherDefinition = org.koin.core.definition.BeanDefinition(activitySwitcherScopeQualifier, ActivitySwitcher::class, null, activitySwitcherFunction, activitySwitcherKind, emptyList())
        val activitySwitcherSingleFactory = org.koin.core.instance.SingleInstanceFactory(activitySwitcherDefinition)
        module.indexPrimaryType(activitySwitcherSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(activitySwitcherSingleFactory)
        }
        KoinDefinition(module, activitySwitcherSingleFactory)

        // SnowplowRepository is a singleton with one argument resolved by type; every consumer
        // gets the same repository.
        val snowplowRepositoryFunction: (Scope, ParametersHolder) -> SnowplowRepository = { scope,p -> SnowplowRepository(scope.get()) }
        val snowplowRepositoryScopeQualifier = ScopeRegistry.rootScopeQualifier
        val snowplowRepositoryKind = Kind.Singleton
        val snowplowRepositoryDefinition = org.koin.core.definition.BeanDefinition(snowplowRepositoryScopeQualifier, SnowplowRepository::class, null, snowplowRepositoryFunction, snowplowRepositoryKind, emptyList())
        val snowplowRepositorySingleFactory = org.koin.core.instance.SingleInstanceFactory(snowplowRepositoryDefinition)
        module.indexPrimaryType(snowplowRepositorySingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(snowplowRepositorySingleFactory)
        }
        KoinDefinition(module, snowplowRepositorySingleFactory)

        // BottomNavBarVisibilityController is a no-argument singleton, so a visibility change made
        // through it is seen by every other holder of the same object.
        val bottomNavBarVisibilityControllerFunction: (Scope, ParametersHolder) -> BottomNavBarVisibilityController = { scope,p -> BottomNavBarVisibilityController() }
        val bottomNavBarVisibilityControllerScopeQualifier = ScopeRegistry.rootScopeQualifier
        val bottomNavBarVisibilityControllerKind = Kind.Singleton
        val bottomNavBarVisibilityControllerDefinition = org.koin.core.definition.BeanDefinition(bottomNavBarVisibilityControllerScopeQualifier, BottomNavBarVisibilityController::class, null, bottomNavBarVisibilityControllerFunction, bottomNavBarVisibilityControllerKind, emptyList())
        val bottomNavBarVisibilityControllerSingleFactory = org.koin.core.instance.SingleInstanceFactory(bottomNavBarVisibilityControllerDefinition)
        module.indexPrimaryType(bottomNavBarVisibilityControllerSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(bottomNavBarVisibilityControllerSingleFactory)
        }
        KoinDefinition(module, bottomNavBarVisibilityControllerSingleFactory)

        // Moshi.Builder().build() with nothing added yields a Moshi that has only its built-in
        // adapters; a caller needing custom adapters can derive one through newBuilder(), which
        // leaves this shared instance unchanged.
        val moshiFunction: (Scope, ParametersHolder) -> Moshi = { scope,p -> Moshi.Builder().build() }
        val moshiScopeQualifier = ScopeRegistry.rootScopeQualifier
        val moshiKind = Kind.Singleton
        val moshiDefinition = org.koin.core.definition.BeanDefinition(moshiScopeQualifier, Moshi::class, null, moshiFunction, moshiKind, emptyList())
        val moshiSingleFactory = org.koin.core.instance.SingleInstanceFactory(moshiDefinition)
        module.indexPrimaryType(moshiSingleFactory)
        if (module._createdAtStart) {
            module.prepareForCreationAtStart(moshiSingleFactory)
        }
        // The Moshi KoinDefinition ends the list; a new registration follows the same steps:
        // lambda, BeanDefinition, an instance factory matching the kind, indexPrimaryType, and the
        // createdAtStart check for singletons.
        KoinDefinition(module, moshiSingleFactory)
    }
}
