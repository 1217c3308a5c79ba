/*
 * Builds the loyalty choice screen for a flight booking and routes the user's choice back out of
 * it. On creation it asks LoyaltyMapper for a UI model with flights set to true, passing its two
 * select handlers, and publishes the result through uiState. Most choices go back to the previous
 * screen with a LoyaltyFlights.Result carrying the booking token and flight search URL. An
 * early-access pick without membership that has neither value opens offer details instead, built
 * from the navigation param. Back records a "close" decision before leaving.
 */
package com.bravaren.android.jupiter.offer.feature.booking.common.loyalty

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.analytics.domain.OfferTriggerHolder
import com.bravaren.core.components.loyalty.LoyaltyBookingUiModel
import com.bravaren.core.domain.model.offer.Upsell
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class LoyaltyFlightsViewModel(
    private val loyaltyMapper: LoyaltyMapper,
    private val luxNavController: LuxNavController,
    private val offerTriggerHolder: OfferTriggerHolder,
    private val param: NavigationDestination.LoyaltyFlights.Param,
) : ViewModel() {

    /**
     * Stays null until the init block emits the mapped model, so collectors see null first.
     */
    private val _uiState = MutableStateFlow<LoyaltyBookingUiModel?>(null)
    val uiState: StateFlow<LoyaltyBookingUiModel?> = _uiState.asStateFlow()

    init {
        launch {
            _uiState.emit(
                loyaltyMapper.toUi(
                    data = param.data,
                    flights = true,
                    onSelectMembership = ::onSelectWithMembership,
                    onSelectWithoutMembership = ::onSelectWithoutMembership
                )
            )
        }
    }

    fun onBack() {
        // Passing null for both join and type makes sendAnalytics record the decision "close".
        loyaltyMapper.sendAnalytics(param.data.analyticsParameters, null, null)
        luxNavController.navigateBack()
    }

    /**
     * Joining always returns to the previous screen with the token and URL as given, whatever the
     * type; either value may be null.
     */
    internal fun onSelectWithMembership(type: Upsell.Type, bookingToken: String?, flightSearchUrl: String?) {
        luxNavController.navigateBack(
            NavigationDestination.LoyaltyFlights.Result(
                bookingToken = bookingToken,
                flightSearchUrl = flightSearchUrl,
            )
        )
    }

    internal fun onSelectWithoutMembership(type: Upsell.Type, bookingToken: String?, flightSearchUrl: String?) {
        // Only LuxPlusEarlyAccess can lead to offer details. For example, that type with a null
        // token and a null URL opens offer details, while the same type with a token returns a
        // Result like every other type.
        when (type) {
            Upsell.Type.LuxPlusEarlyAccess -> {
                if (bookingToken == null && flightSearchUrl == null) {
                    navigateToUpdatedOfferDetails()
                } else {
                    luxNavController.navigateBack(
                        NavigationDestination.LoyaltyFlights.Result(
                            bookingToken = bookingToken,
                            flightSearchUrl = flightSearchUrl,
                        )
                    )
                }
            }
            else -> {
                luxNavController.navigateBack(
                    NavigationDestination.LoyaltyFlights.Result(
                        bookingToken = bookingToken,
                        flightSearchUrl = flightSearchUrl,
                    )
                )
            }
        }
    }

    /**
     * Builds one nav model from the screen's param, and offerTriggerHolder.modal picks between the
     * modal and full-screen offer details destinations.
     */
    private fun navigateToUpdatedOfferDetails() {
        val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(
            offerId = param.offerId,
            occupancy = param.occupancy,
            checkIn = param.checkIn,
            checkOut = param.checkOut,
        )
        if (offerTriggerHolder.modal) {
            luxNavController.navigate(
                NavigationDestination.OfferDetailsApiLayoutModal(
                    true,
                    true,
                ).also {
                    // Any nav_model entry already in the bundle is replaced by navModel,
                    // serialised with the controller's Moshi adapter and Uri-encoded so it travels
                    // as a string argument.
                    it.bundle.remove("nav_model")
                    it.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi
                                .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                                .toJson(navModel)
                        )
                    )
                }
            )
        } else {
            // Same bundle rewrite as the modal branch, but aimed at the full-screen destination.
            luxNavController.navigate(
                NavigationDestination.OfferDetailsApiLayout(
                    true,
                    true,
                ).also {
                    it.bundle.remove("nav_model")
                    it.bundle.putString(
                        "nav_model",
                        Uri.encode(
                            luxNavController.moshi
                                .adapter(NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel::class.java)
                                .toJson(navModel)
                        )
                    )
                }
            )
        }
    }
}
