package com.bravaren.core.data

import com.bravaren.core.data.cache.SearchResultRepository
import com.bravaren.core.data.repository.VelocityTokenManager
import com.bravaren.core.domain.repository.AbandonedCartRepository
import com.bravaren.core.domain.repository.AccountStorage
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
import com.bravaren.core.domain.repository.PartnershipRepository
import com.bravaren.core.domain.repository.ReviewsRepository
import com.bravaren.core.domain.repository.SessionDataStorage
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.TravelPreferenceStorage
import com.bravaren.core.domain.repository.TripsRepository
import com.bravaren.core.domain.repository.UserDataCache
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.bravaren.core.domain.repository.UserProfileRepository

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Every binding here is a single: Koin builds it once per container and returns that same instance
 * to every caller. The order of declarations does not affect resolution, because Koin looks up
 * dependencies by type when an instance is created.
 */
val coreDataModule: Module = module {
    // get() resolves the constructor argument by its inferred type. If no module provides that
    // type, resolution fails when this binding is first requested.
    single<SearchResultRepository> { SearchResultRepositoryImpl(get()) }
    single<VelocityTokenManager> {
        VelocityTokenManagerImpl(get())
    }
    single<AbandonedCartRepository> {
        AbandonedCartRepositoryImpl(get())
    }
    single<AuthenticationRepository> {
        AuthenticationRepositoryImpl(get())
    }
    single<BannerRepository> {
        BannerRepositoryImpl(get())
    }
    single<BookingDeeplinkRepository> {
        BookingDeeplinkRepositoryImpl(get())
    }
    single<BookingRepository> {
        BookingRepositoryImpl(get())
    }
    single<CommunicationRepository> {
        CommunicationRepositoryImpl(get())
    }
    single<GiftCardsRepository> {
        GiftCardsRepositoryImpl(get())
    }
    single<InsuranceRepository> {
        InsuranceRepositoryImpl(get())
    }
    single<LtsOfferBannerRepository> {
        LtsOfferBannerRepositoryImpl(get())
    }
    single<MapSearchRepository> {
        MapSearchRepositoryImpl(get())
    }
    single<MarketingRepository> {
        MarketingRepositoryImpl(get())
    }
    single<MetadataRepository> {
        MetadataRepositoryImpl(get())
    }
    single<PartnershipRepository> {
        PartnershipRepositoryImpl(get())
    }
    single<ReviewsRepository> {
        ReviewsRepositoryImpl(get())
    }
    // createdAtStart makes Koin build this binding eagerly when it starts, not on first injection.
    // Its get() dependency must therefore already resolve at startup, and a failure there shows up
    // during app start rather than later.
    single<TravelPreferenceRepository>(createdAtStart = true) {
        TravelPreferenceRepositoryImpl(get())
    }
    single<TripsRepository> {
        TripsRepositoryImpl(get())
    }
    single<UserMembershipRepository> {
        UserMembershipRepositoryImpl(get())
    }
    single<UserProfileRepository> {
        UserProfileRepositoryImpl(get())
    }
    single<AccountStorage> {
        AccountStorageImpl(get())
    }
    single<LocalUserDataStorage> {
        LocalUserDataStorageImpl(get())
    }
    single<TravelPreferenceStorage> {
        TravelPreferenceStorageImpl(get())
    }
    single<SessionDataStorage> {
        SessionDataStorageImpl(get())
    }
    single<UserDataCache> {
        UserDataCacheImpl(get())
    }
}
