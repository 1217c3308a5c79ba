/*
 * Contract for loading a member's trips, giving either MyTripsData or a GenericError wrapped in a
 * Resource.
 */
package com.bravaren.android.jupiter.app.feature.escapes

import com.bravaren.core.domain.model.Account
import com.bravaren.core.domain.model.GenericError
import com.bravaren.core.domain.model.Resource

interface MyTripsRepository {
    suspend fun loadMyTrips(account: Account): Resource<MyTripsData, GenericError>
}
