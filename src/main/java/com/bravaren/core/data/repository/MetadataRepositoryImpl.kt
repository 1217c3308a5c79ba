/*
 * Keeps the app's metadata in a StateFlow and reloads it from the metadata API whenever the stored
 * region code changes, or when refreshMetadata is called directly. A successful refresh publishes
 * the metadata, rebuilds the departure airport flow for the new current region, marks
 * refreshStatus as success and writes a region cookie for the portal URL. For a signed-in,
 * non-anonymous user it then refetches membership for that region and saves the updated tier.
 * Currency lookups read the last published metadata without any network call, while
 * getRegionByCode always asks the API.
 */
package com.bravaren.core.data.repository

import android.webkit.CookieManager
import com.bravaren.core.data.network.MetadataApiService
import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Region
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.repository.LocalUserDataStorage
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserMembershipRepository
import com.bravaren.core.domain.repository.UserProfileDataController
import com.bravaren.core.domain.utils.KoinProperties
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import timber.log.Timber

class MetadataRepositoryImpl(
    private val metadataApiService: MetadataApiService,
    private val ioDispatcher: CoroutineDispatcher,
    private val localUserDataStorage: LocalUserDataStorage,
    private val cookieManager: CookieManager,
    private val koinProperties: KoinProperties,
    private val userMembershipRepository: UserMembershipRepository,
    private val userProfileDataController: UserProfileDataController,
) : MetadataRepository {


    private val _metadata = MutableStateFlow<Metadata?>(null)
    override val metadata: StateFlow<Metadata?> = _metadata

    /**
     * Starts as loading, so observers see loading until the first refresh ends.
     */
    private val _refreshStatus = MutableStateFlow<Resource<Unit, String>>(Resource.loading())
    override val refreshStatus: StateFlow<Resource<Unit, String>> = _refreshStatus


    /**
     * Replaced on each successful refresh, so anyone still holding an earlier StateFlow from
     * departureAirport keeps following the old region's flow and must read the property again.
     */
    private var _departureAirport: StateFlow<Airport?> = MutableStateFlow(null)
    override val departureAirport: StateFlow<Airport?>
        get() = _departureAirport

    init {
        // Reload metadata whenever the stored region code changes
        GlobalScope.launch(ioDispatcher) {
            // Repeated equal codes are skipped, so "us", "us", "de" triggers only two refreshes.
            localUserDataStorage.regionCode.distinctUntilChanged(areEquivalent = { old, new -> new == old })
                .collect {
                    refreshMetadata(it)
                }
        }
    }

    private fun setupAirportFlow(currentRegion: CurrentRegion) {
        val airportFlow = localUserDataStorage.getAirportFlow(currentRegion.code)

        // A stored airport for the region wins; if none is stored, the region's main port is used,
        // and that can also be null. Eager sharing keeps the value current with no subscribers,
        // but it reads null until the first emission.
        _departureAirport = airportFlow.map { airport ->
            airport ?: currentRegion.flights?.mainPort
        }.stateIn(
            CoroutineScope(Dispatchers.Default),
            SharingStarted.Eagerly,
            null
        )
    }

    /**
     * A null region is passed through to the API unchanged.
     */
    override suspend fun refreshMetadata(currentRegion: String?): Unit = withContext(ioDispatcher) {
        _refreshStatus.emit(Resource.loading())
        val response = try {
            metadataApiService.getMetadata(currentRegion)
        } catch (e: Exception) {
            Timber.e(e)
            null
        }

        // A null response, a null body or a null result all end in the error status, and the
        // previous metadata stays published.
        val result = response?.body()?.result
        return@withContext if (result == null) {
            _refreshStatus.emit(Resource.error("Failed to retrieve metadata"))
        } else {
            _metadata.emit(result)
            // Runs after the metadata is emitted, so observers can briefly see the new metadata
            // with the previous region's departure airport.
            setupAirportFlow(result.currentRegion)
            _refreshStatus.emit(Resource.success())
            cookieManager.setCookie(
                koinProperties.portalUrl,
                "region=${result.currentRegion.code}"
            )
            // The membership update only runs for a loaded, non-anonymous profile. Otherwise the
            // refresh ends here, after the status and cookie are already set.
            val userData = userProfileDataController.userProfile.value ?: return@withContext
            if (userData.isAnonymous) return@withContext

            val membership = try {
                userMembershipRepository.getUserMembership(
                    userData.memberId,
                    result.currentRegion.code,
                    userData.subscriberTier
                )
            } catch (e: Exception) {
                Timber.e(e)
                return@withContext
            }

            try {
                // The copy keeps every other profile field and replaces only the tier and
                // subscription region.
                userProfileDataController.saveUserData(
                    userData.copy(
                        subscriberTier = membership.subscriberTier,
                        subscriptionRegion = membership.subscriptionRegion
                    )
                )
            } catch (e: Exception) {
                Timber.e(e)
            }
        }
    }

    /**
     * Uses the same error handling as refreshMetadata but returns the region instead of publishing
     * it, so the metadata and status flows are left untouched.
     */
    override suspend fun getRegionByCode(code: String): Resource<CurrentRegion, String> =
        withContext(ioDispatcher) {
            val response = try {
                metadataApiService.getRegion(code)
            } catch (e: Exception) {
                Timber.e(e)
                null
            }

            val result = response?.body()?.result
            return@withContext if (result == null) {
                Resource.error("Failed to retrieve region '$code'")
            } else {
                Resource.success(result)
            }
        }

    override fun getRegionByCurrencyCode(currencyCode: String): Region? {
        // Matching ignores case, so "eur" finds a region with "EUR". Returns null if no metadata
        // has loaded yet or no region matches, and only the first match is returned.
        return metadata.value?.regions?.firstOrNull { it.currencyCode.equals(currencyCode, true) }
    }

    override fun getCurrencyByCode(currencyCode: String): Currency? {
        // Unlike getRegionByCurrencyCode, this match is case-sensitive. formattingLocal is always
        // left empty.
        return metadata.value?.regions?.firstOrNull { it.currencyCode == currencyCode }?.let {
            Currency(
                code = it.currencyCode,
                prefix = it.currencyPrefix,
                symbol = it.currencySymbol,
                formattingLocal = ""
            )
        }
    }
}
