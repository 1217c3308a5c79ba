/*
 * Turns an abandoned-cart booking deep link into an in-app screen. setIntent stores the incoming
 * intent, and handleIntent acts only once both that intent and the current region are known. The
 * region is read from metadata at construction and replaced on each region change, which runs
 * handling again. A parsed result closes the current screen, waits for the transition, then opens
 * offer details when an offer id exists, or a web link screen otherwise. Destination arguments go
 * into the "nav_model" bundle entry as Moshi JSON, percent-encoded with Uri.encode.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.deeplink

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.domain.OfferTrigger
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.orDefault
import com.bravaren.core.domain.repository.BookingDeeplinkRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.navigation.waitForTransition
import com.bravaren.core.ui.utils.launch
import com.bravaren.core.ui.utils.observeCurrentRegionChange
import com.bravaren.core.usecase.abandonedcart.ParseAbandonedCartDeepLinkUseCase
import timber.log.Timber

class BookingDeeplinkViewModel(
    private val repository: BookingDeeplinkRepository,
    private val luxNavController: LuxNavController,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val parseAbandonedCartDeepLinkUseCase: ParseAbandonedCartDeepLinkUseCase,
    metadataRepository: MetadataRepository,
) : ViewModel() {

    /**
     * State shared by setIntent and the region observer. handleIntent reads both fields and does
     * nothing while either one is null.
     */
    private var _deeplinkIntent: Intent? = null
    private var _region: CurrentRegion? = null

    init {
        // This is null when metadata has not loaded yet, so handling waits until the observer
        // supplies a region.
        _region = metadataRepository.metadata.value?.currentRegion
        // Re-process the pending deep link whenever the current region changes
        observeCurrentRegionChange(metadataRepository) { it ->
            _region = it
            handleIntent()
        }
    }

    /**
     * Stores the intent used to process the booking deep link and starts processing it.
     * If no intent is given, navigates back instead.
     */
    fun setIntent(intent: Intent?) {
        launch {
            if (intent == null) {
                luxNavController.navigateBack()
            } else {
                _deeplinkIntent = intent
                handleIntent()
            }
        }
    }

    /**
     * Parses the stored deep link for the current region and navigates to the resolved destination.
     * Does nothing while either the intent or the region is missing.
     */
    @VisibleForTesting
    internal fun handleIntent() {
        launch {
            // The intent stays stored after handling, so each later region change parses the same
            // link again and navigates again.
            val intent = _deeplinkIntent ?: return@launch
            val region = _region ?: return@launch
            // A missing data string is passed to the use case as an empty string.
            val urlString = intent.dataString.orEmpty()
            val result = parseAbandonedCartDeepLinkUseCase.execute(urlString, region.code)
            // If parsing yields no result, the screen only closes and no destination is opened.
            if (result == null) {
                luxNavController.navigateBack()
            } else {
                Timber.d("got data from abandoned cart deep link: $this")
                luxNavController.navigateBack()
                // The new destination is pushed only after the back navigation has finished its
                // transition.
                waitForTransition()
                checkDeepLinkSuccess(result, intent.extras)
            }
        }
    }

    private fun checkDeepLinkSuccess(
        it: ParseAbandonedCartDeepLinkUseCase.ResolvedResult,
        extras: Bundle?
    ) {
        if (it.offerId != null) {
            // The trigger comes from the push extras when PushOfferTrigger.from returns one, and
            // falls back to ExternalLinkBooking otherwise, including when extras is null.
            offerTriggerHolder.set(
                trigger = OfferTrigger.PushOfferTrigger.from(extras)
                    ?: OfferTrigger.ExternalLinkBooking,
                offerId = it.offerId,
            )
            val destination = NavigationDestination.OfferDetailsApiLayout()
            val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
                offerId = it.offerId ?: "",
                occupancy = it.occupancies.orDefault(),
                checkIn = it.checkIn,
                checkOut = it.checkOut,
                bookingToken = it.bookingToken,
                alert = it.alert
            )
            // Clearing the key first leaves only the freshly serialized model under "nav_model".
            destination.bundle.remove("nav_model")
            destination.bundle.putString(
                "nav_model",
                Uri.encode(
                    luxNavController.moshi
                        .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                        .toJson(navModel)
                )
            )
            luxNavController.navigate(destination)
        } else {
            // Enter is used as a shared destination without being constructed here, so its bundle
            // can still hold a value from an earlier navigation.
            val destination = NavigationDestination.WebLink.Enter
            val bookingFallbackUrl = it.bookingFallbackUrl
            // The old entry is removed before the null check, so a link without a fallback URL
            // opens the web link screen with no stale "nav_model".
            destination.bundle.remove("nav_model")
            if (bookingFallbackUrl != null) {
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(luxNavController.moshi.adapter(String::class.java).toJson(bookingFallbackUrl))
                )
            }
            luxNavController.navigate(destination)
        }
    }
}
