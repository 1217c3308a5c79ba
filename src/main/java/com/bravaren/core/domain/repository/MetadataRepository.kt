/*
 * Exposes the latest Metadata as a nullable StateFlow, with region and currency lookups by code.
 * refreshMetadata reloads the data, and refreshStatus reports the outcome as a Resource that
 * carries a String error.
 */
package com.bravaren.core.domain.repository

import com.bravaren.core.domain.model.Airport
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Metadata
import com.bravaren.core.domain.model.Region
import com.bravaren.core.domain.model.Resource
import kotlinx.coroutines.flow.StateFlow

interface MetadataRepository {
    val metadata: StateFlow<Metadata?>
    fun getRegionByCurrencyCode(currencyCode: String): Region?
    suspend fun refreshMetadata(currentRegion: String? = null)
    /**
     * Unlike the synchronous lookups, this one suspends and returns a Resource carrying a String
     * error rather than a nullable value.
     */
    suspend fun getRegionByCode(code: String): Resource<CurrentRegion, String>
    val refreshStatus: StateFlow<Resource<Unit, String>>
    fun getCurrencyByCode(currencyCode: String): Currency?
    val departureAirport: StateFlow<Airport?>
}
