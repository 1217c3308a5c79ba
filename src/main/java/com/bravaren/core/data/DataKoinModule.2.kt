package com.bravaren.core.data

import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Every binding is a single: one shared instance per Koin application, built on first lookup. The
 * order of declarations here does not affect resolution. Each binding is keyed by its type
 * argument, so consumers must request exactly that type.
 */
val coreNetworkModule = module {
  single<retrofit2.Converter.Factory> { provideConverterFactory() }

  single<retrofit2.Retrofit> { provideRetrofit() }

  // The qualifier keeps this apart from the unnamed Retrofit above. Consumers must ask with
  // named("layoutRetrofit"), and a plain Retrofit lookup returns the other instance.
  single<retrofit2.Retrofit>(named("layoutRetrofit")) { provideLayoutRetrofit() }

  single<com.bravaren.core.data.network.SignRequestInterceptor> { provideSignRequestInterceptor() }

  single<com.bravaren.core.data.network.ExpiredSessionInterceptor> { provideExpiredSessionInterceptor() }

  single<com.bravaren.core.data.network.CustomHeaderInterceptor> { provideCustomHeaderInterceptor() }

  // Eager creation means this runs when Koin starts, even if nothing ever injects it, so any
  // failure inside its provider shows up at startup rather than on first use.
  single<com.bravaren.core.data.network.LuxNetworkCallback>(createdAtStart = true) { provideLuxNetworkCallback() }

  single<com.bravaren.core.data.network.HostSelectionInterceptor> { provideHostSelectionInterceptor() }

  single<com.bravaren.core.data.network.NetworkErrorInterceptor> { provideNetworkErrorInterceptor() }

  single<com.bravaren.core.data.network.NetworkStatusHolder> { provideNetworkStatusHolder() }

  single<okhttp3.OkHttpClient> { provideOkHttpClient() }

  single<com.bravaren.core.domain.repository.AnalyticsDataStorage> { provideAnalyticsDataStorage() }

  single<com.bravaren.core.domain.repository.OfferFirstViewTriggerRepository> { provideOfferFirstViewTriggerRepository() }

  single<com.bravaren.core.data.network.booking.AbandonedCartApiService> { provideAbandonedCartApiService() }

  single<com.bravaren.core.data.network.AuthenticationApiService> { provideAuthenticationApiService() }

  single<com.bravaren.core.data.network.booking.BookingApiService> { provideBookingApiService() }

  single<com.bravaren.core.data.network.booking.BookingDeeplinkApiService> { provideBookingDeeplinkApiService() }

  single<com.bravaren.core.data.network.booking.BookingPartnerApiService> { provideBookingPartnerApiService() }

  single<com.bravaren.core.data.network.CommunicationApiService> { provideCommunicationApiService() }

  single<com.bravaren.core.data.network.GiftCardsApiService> { provideGiftCardsApiService() }

  single<com.bravaren.core.data.network.InsuranceService> { provideInsuranceService() }

  single<com.bravaren.core.data.network.MarketingApiService> { provideMarketingApiService() }

  single<com.bravaren.core.data.network.MetadataApiService> { provideMetadataApiService() }

  single<com.bravaren.core.data.network.offer.OfferApiService> { provideOfferApiService() }

  single<com.bravaren.core.data.network.offer.PopularDestinationsApiService> { providePopularDestinationsApiService() }

  single<com.bravaren.core.data.network.offer.ReviewsApiService> { provideReviewsApiService() }

  single<com.bravaren.core.data.network.SearchApiService> { provideSearchApiService() }

  single<com.bravaren.core.data.network.TripsApiService> { provideTripsApiService() }

  single<com.bravaren.core.data.network.UserDataApiService> { provideUserDataApiService() }

  single<com.bravaren.core.data.network.booking.VelocityPaymentApiService> { provideVelocityPaymentApiService() }

  single<com.bravaren.core.data.network.TravelPreferencesApiService> { provideTravelPreferencesApiService() }
}
