/*
 * Assembles a BookingGuestPageViewModel for Koin from nine scope lookups. These include the page's
 * BookingGuestPageParams, a Moshi instance, the countries provider and the phone validator.
 */
package com.bravaren.android.jupiter.offer

import androidx.lifecycle.ViewModel

import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPageParams
import com.bravaren.android.jupiter.offer.feature.booking.common.guests.BookingGuestPageViewModel
import com.bravaren.core.components.phone.CountriesProvider
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.repository.UserProfileRepository
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.domain.utils.PhoneValidator
import com.bravaren.core.ui.navigation.LuxNavController
import com.squareup.moshi.Moshi


import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

class BookingGuestPageViewModelFactory : Function2<Scope, ParametersHolder, ViewModel> {
    /**
     * Lookups run in argument order, so if one fails the ones after it are never resolved.
     */
    override fun invoke(scope: Scope, handle: ParametersHolder): ViewModel {
        // BookingGuestPageParams is fetched by type like any service. The scope must already hold
        // a definition for it before this factory runs, or get throws.
        return BookingGuestPageViewModel(
            scope.get<BookingGuestPageParams>(),
            scope.get<CountriesProvider>(),
            scope.get<CommonResources>(),
            scope.get<LuxNavController>(),
            scope.get<Moshi>(),
            scope.get<PhoneValidator>(),
            scope.get<BookingResources>(),
            scope.get<MetadataRepository>(),
            scope.get<UserProfileRepository>()
        )
    }
}
