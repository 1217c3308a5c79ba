/*
 * Registers the core data layer with Koin so that each domain repository interface resolves to one
 * shared instance. Small constructors are written inline with get(), while larger ones hand off to
 * the internal Definition objects, which receive the Koin scope and parameters and fetch their own
 * dependencies by type. Koin builds each single lazily on first request, so the order of
 * declarations here does not matter, and dependencies registered in other modules only have to be
 * loaded by the time they are resolved.
 */
package com.bravaren.core.data

import com.bravaren.core.data.cache.SearchResultRepository
import com.bravaren.core.data.repository.AuthenticationRepositoryImpl
import com.bravaren.core.data.repository.DashboardRepositoryImpl
import com.bravaren.core.data.repository.HomePageRepositoryImpl
import com.bravaren.core.data.repository.LocalUserDataStorageImpl
import com.bravaren.core.data.repository.UserProfileDataControllerImpl
import com.bravaren.core.data.repository.VelocityTokenManager
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.DashboardRepository
import com.bravaren.core.domain.repository.HomePageRepository
import com.bravaren.core.domain.repository.InsuranceRepository
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.LtsOfferBannerRepository
import com.bravaren.core.domain.repository.MapSearchRepository
import com.bravaren.core.domain.repository.MarketingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.PartnershipRepository
import com.bravaren.core.domain.repository.ReviewsRepository
import com.bravaren.core.domain.repository.TravelPreferenceRepository
import com.bravaren.core.domain.repository.TripsRepository
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.bravaren.core.domain.repository.UserProfileDataController
import org.koin.core.qualifier.named
import org.koin.dsl.module

/**
 * Declares no definitions, so loading it adds nothing to the container.
 */
val coreNetworkModule = module {
}
/**
 * Every entry uses single, so all callers that ask for the same interface get the same instance
 * for the life of the Koin application.
 */
val coreDataModule = module {


    // Data Repositories
    single<AuthenticationRepository> { AuthenticationRepositoryImpl(get()) }
    // The first argument is resolved by the qualifier "local_user_data" rather than by type alone,
    // so that string must match the name used where that dependency is declared, or resolution
    // fails when this storage is first requested.
    single<LocalUserDataStorage> { LocalUserDataStorageImpl(get(named("local_user_data")), get(), get()) }
    single<DashboardRepository> { DashboardRepositoryImpl(get(), get()) }
    // Inside single the lambda receiver is the Scope and it is the ParametersHolder, so passing
    // (this, it) calls the Definition object's invoke exactly as Koin would call the lambda
    // itself.
    single<TripsRepository> { TripsRepositoryDefinition(this, it) }
    single<HomePageRepository> { HomePageRepositoryImpl(get()) }
    single<TravelPreferenceRepository> { TravelPreferenceRepositoryDefinition(this, it) }
    single<LtsOfferBannerRepository> { LtsOfferBannerRepositoryDefinition(this, it) }
    single<ReviewsRepository> { ReviewsRepositoryDefinition(this, it) }
    single<MapSearchRepository> { MapSearchRepositoryDefinition(this, it) }

    single<InsuranceRepository> { InsuranceRepositoryDefinition(this, it) }
    // SearchResultRepository is registered under its concrete class, and
    // MapSearchRepositoryDefinition asks for it by that same type.
    single<SearchResultRepository> { SearchResultRepositoryDefinition(this, it) }

    single<MetadataRepository> { MetadataRepositoryDefinition(this, it) }
    single<UserProfileDataController> { UserProfileDataControllerImpl(get()) }

    single<MarketingRepository> { MarketingRepositoryDefinition(this, it) }


    single<UserMembershipRepository> { UserMembershipRepositoryDefinition(this, it) }
    // Registered under its concrete class, which is the type PartnershipRepositoryDefinition
    // requests.
    single<VelocityTokenManager> { VelocityTokenManagerDefinition(this, it) }
    single<PartnershipRepository> { PartnershipRepositoryDefinition(this, it) }
}
