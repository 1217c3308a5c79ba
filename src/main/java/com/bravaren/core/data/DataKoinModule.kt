/*
 * Declares two Koin modules: coreDataModule binds repositories, caches and local storage, and
 * coreNetworkModule binds the converter factory, two Retrofit instances, OkHttp, interceptors,
 * network status types and the API service interfaces. Each binding pairs a type key, and for one
 * binding a qualifier, with a definition value from this package that Koin calls to build the
 * instance. Nothing is created until the modules are handed to Koin. Lookups resolve by type and
 * qualifier across all loaded modules, so a definition in one module can use a binding from the
 * other only when both are loaded into the same Koin application.
 */
package com.bravaren.core.data

import com.bravaren.core.data.cache.SearchResultRepository
import com.bravaren.core.data.network.AuthenticationApiService
import com.bravaren.core.data.network.CommunicationApiService
import com.bravaren.core.data.network.CustomHeaderInterceptor
import com.bravaren.core.data.network.ExpiredSessionInterceptor
import com.bravaren.core.data.network.GiftCardsApiService
import com.bravaren.core.data.network.HostSelectionInterceptor
import com.bravaren.core.data.network.InsuranceService
import com.bravaren.core.data.network.LuxNetworkCallback
import com.bravaren.core.data.network.MarketingApiService
import com.bravaren.core.data.network.MetadataApiService
import com.bravaren.core.data.network.NetworkErrorInterceptor
import com.bravaren.core.data.network.NetworkStatusHolder
import com.bravaren.core.data.network.SearchApiService
import com.bravaren.core.data.network.SignRequestInterceptor
import com.bravaren.core.data.network.TravelPreferencesApiService
import com.bravaren.core.data.network.TripsApiService
import com.bravaren.core.data.network.UserDataApiService
import com.bravaren.core.data.network.booking.AbandonedCartApiService
import com.bravaren.core.data.network.booking.BookingApiService
import com.bravaren.core.data.network.booking.BookingDeeplinkApiService
import com.bravaren.core.data.network.booking.BookingPartnerApiService
import com.bravaren.core.data.network.booking.VelocityPaymentApiService
import com.bravaren.core.data.network.offer.OfferApiService
import com.bravaren.core.data.network.offer.PopularDestinationsApiService
import com.bravaren.core.data.network.offer.ReviewsApiService
import com.bravaren.core.data.repository.VelocityTokenManager
import com.bravaren.core.domain.repository.AbandonedCartRepository
import com.bravaren.core.domain.repository.AccountStorage
import com.bravaren.core.domain.repository.AnalyticsDataStorage
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BannerRepository
import com.bravaren.core.domain.repository.BookingDeeplinkRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.CommunicationRepository
import com.bravaren.core.domain.repository.GiftCardsRepository
import com.bravaren.core.domain.repository.InsuranceRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.LtsOfferBannerRepository
import com.bravaren.core.domain.repository.MapSearchRepository
import com.bravaren.core.domain.repository.MarketingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository
import com.bravaren.core.domain.repository.PartnershipRepository
import com.bravaren.core.domain.repository.ReviewsRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.TravelPreferenceStorage
import com.bravaren.core.domain.repository.TripsRepository
import com.bravaren.core.domain.repository.UserDataCache
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import okhttp3.OkHttpClient
import org.koin.core.module.Module
import org.koin.core.qualifier.named
import org.koin.dsl.module
import retrofit2.Converter
import retrofit2.Retrofit

/**
 * Every binding here is a single: Koin builds it once per container and returns that same instance
 * to every caller. The order of declarations does not affect resolution, because Koin looks up
 * dependencies by type when an instance is created. Each binding is keyed by its type argument, so
 * consumers must ask for the interface, not the Impl class. UserProfileDataController is bound in
 * the base module.
 */
val coreDataModule: Module = module {
    // Each definition argument has to match Koin's definition function type for its key type, a
    // lambda run in a Koin scope that receives the injection parameters and returns the instance.
    // A mismatch fails at compile time, not at resolution.
    single<SearchResultRepository>(definition = SearchResultRepositoryDefinition)
    // Bound by its own class name instead of a domain repository type, so callers must ask for
    // VelocityTokenManager by that exact name.
    single<VelocityTokenManager>(definition = VelocityTokenManagerDefinition)
    single<AbandonedCartRepository>(definition = AbandonedCartRepositoryDefinition)
    single<AuthenticationRepository>(definition = AuthenticationRepositoryDefinition)
    single<BannerRepository>(definition = BannerRepositoryDefinition)
    single<BookingDeeplinkRepository>(definition = BookingDeeplinkRepositoryDefinition)
    single<BookingRepository>(definition = BookingRepositoryDefinition)
    single<CommunicationRepository>(definition = CommunicationRepositoryDefinition)
    single<GiftCardsRepository>(definition = GiftCardsRepositoryDefinition)
    single<InsuranceRepository>(definition = InsuranceRepositoryDefinition)
    single<LtsOfferBannerRepository>(definition = LtsOfferBannerRepositoryDefinition)
    single<MapSearchRepository>(definition = MapSearchRepositoryDefinition)
    single<MarketingRepository>(definition = MarketingRepositoryDefinition)
    single<MetadataRepository>(definition = MetadataRepositoryDefinition)
    single<PartnershipRepository>(definition = PartnershipRepositoryDefinition)
    single<ReviewsRepository>(definition = ReviewsRepositoryDefinition)
    // createdAtStart makes Koin build this binding eagerly when it starts, not on first injection.
    // Its dependencies must therefore already resolve at startup, and a failure there shows up
    // during app start rather than later.
    single<TravelPreferenceRepository>(createdAtStart = true, definition = TravelPreferenceRepositoryDefinition)
    // Each of these singles stays alive as long as the Koin application does. Any in-memory state
    // one of them holds is therefore shared by every class that injects it and lasts until Koin
    // stops.
    single<TripsRepository>(definition = TripsRepositoryDefinition)
    single<UserMembershipRepository>(definition = UserMembershipRepositoryDefinition)
    single<UserProfileRepository>(definition = UserProfileRepositoryDefinition)
    // The storage and cache types below are also singles, so all classes that inject one of them
    // read and write through the same object rather than separate copies.
    single<AccountStorage>(definition = AccountStorageDefinition)
    single<LocalUserDataStorage>(definition = LocalUserDataStorageDefinition)
    single<TravelPreferenceStorage>(definition = TravelPreferenceStorageDefinition)
    single<SessionDataStorage>(definition = SessionDataStorageDefinition)
    single<UserDataCache>(definition = UserDataCacheDefinition)
}

/**
 * Every binding is a single: one shared instance per Koin application, built on first lookup. The
 * Moshi instances come from the app (unqualified) and layout (named("layoutMoshi")) modules.
 */
val coreNetworkModule: Module = module {
    // There is one unqualified Converter.Factory, so every plain get<Converter.Factory>() returns
    // this instance. Declaring a second one without a qualifier would use the same key.
    single<Converter.Factory>(definition = ConverterFactoryDefinition)

    // This is the default Retrofit, returned by any Retrofit lookup that passes no qualifier.
    single<Retrofit>(definition = RetrofitDefinition)

    // The named qualifier gives this Retrofit its own key next to the default one above. Callers
    // reach it only through get<Retrofit>(named("layoutRetrofit")). Removing the qualifier would
    // make both bindings claim the same unqualified key.
    single<Retrofit>(named("layoutRetrofit"), definition = RetrofitFactory)

    // The interceptors are bound by their concrete classes, each as one shared instance. Anything
    // that injects one of them receives the same object as every other consumer.
    single<SignRequestInterceptor>(definition = SignRequestInterceptorFactory)

    single<ExpiredSessionInterceptor>(definition = ExpiredSessionInterceptorFactory)

    single<CustomHeaderInterceptor>(definition = CustomHeaderInterceptorFactory)

    // This is the only binding in coreNetworkModule with createdAtStart, so Koin builds it when
    // the module is loaded at startup, not when it is first requested. A definition that throws
    // here makes Koin startup fail.
    single<LuxNetworkCallback>(createdAtStart = true, definition = LuxNetworkCallbackFactory)

    single<HostSelectionInterceptor>(definition = CoreNetworkModuleHostSelectionInterceptor)

    single<NetworkErrorInterceptor>(definition = CoreNetworkModuleNetworkErrorInterceptor)

    single<NetworkStatusHolder>(definition = NetworkStatusHolderDefinition)

    // As a single, there is one OkHttpClient for the whole Koin application. Every consumer that
    // injects OkHttpClient shares that client and its configuration.
    single<OkHttpClient>(definition = OkHttpClientDefinition)

    // These two domain types are registered in the network module rather than coreDataModule.
    // Resolution ignores which module holds a binding, so they are found as long as this module is
    // loaded.
    single<AnalyticsDataStorage>(definition = AnalyticsDataStorageDefinition)

    single<OfferFirstViewTriggerRepository>(definition = OfferFirstViewTriggerRepositoryDefinition)

    // The API service bindings below are unqualified and keyed by interface. Each call to get for
    // one of these interfaces returns a single instance that lasts for the life of the Koin
    // application.
    single<AbandonedCartApiService>(definition = AbandonedCartApiServiceDefinition)

    single<AuthenticationApiService>(definition = AuthenticationApiServiceDefinition)

    single<BookingApiService>(definition = BookingApiServiceDefinition)

    single<BookingDeeplinkApiService>(definition = BookingDeeplinkApiServiceDefinition)

    single<BookingPartnerApiService>(definition = BookingPartnerApiServiceDefinition)

    single<CommunicationApiService>(definition = CommunicationApiServiceDefinition)

    single<GiftCardsApiService>(definition = GiftCardsApiServiceDefinition)

    single<InsuranceService>(definition = InsuranceServiceDefinition)

    single<MarketingApiService>(definition = MarketingApiServiceFactory)

    single<MetadataApiService>(definition = MetadataApiServiceFactory)

    single<OfferApiService>(definition = OfferApiServiceFactory)

    single<PopularDestinationsApiService>(definition = PopularDestinationsApiServiceFactory)

    single<ReviewsApiService>(definition = ReviewsApiServiceFactory)

    single<SearchApiService>(definition = SearchApiServiceFactory)

    single<TripsApiService>(definition = TripsApiServiceFactory)

    single<UserDataApiService>(definition = UserDataApiServiceFactory)

    single<VelocityPaymentApiService>(definition = VelocityPaymentApiServiceFactory)

    // A second unqualified binding for TravelPreferencesApiService elsewhere would use this same
    // key, so any other variant needs a qualifier the way the layout Retrofit has one.
    single<TravelPreferencesApiService>(definition = TravelPreferencesApiServiceFactory)
}
