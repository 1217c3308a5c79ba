/*
 * Builds the amenities modal's UI model once, at construction, and exposes it read-only as a
 * StateFlow. Closing calls navigateBack on the controller. A view-offer button exists only when
 * offerId is non-empty. Its click serializes an OfferDetailsNavModel with the controller's Moshi,
 * URI-encodes the JSON and stores it under "nav_model" in a new OfferDetailsApiLayout
 * destination's bundle, then navigates there.
 */
package com.bravaren.android.jupiter.offer.feature.amenities

import android.net.Uri
import androidx.lifecycle.ViewModel
import com.bravaren.android.jupiter.offer.resources.OfferResources
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class AmenitiesModalViewModel(
    offerId: String,
    private val luxNavController: LuxNavController,
    private val offerResources: OfferResources,
) : ViewModel() {

    /**
     * Nothing shown here assigns the private flow again, so collectors see this one value.
     */
    private val _uiModel = MutableStateFlow(
        AmenityModalUiModel(
            onClose = {
                luxNavController.navigateBack()
            },
            viewOfferButton = offerId.takeIf { it.isNotEmpty() }?.let {
                // With offerId "" the button is null. With any other id, the button's click opens
                // that offer.
                UIButton(
                    offerResources.buttonViewOffer,
                    onClick = {
                        val destination = NavigationDestination.OfferDetailsApiLayout()
                        val navModel = NavigationDestination.OfferDetailsApiLayout.OfferDetailsNavModel(offerId)
                        // The nav model travels in the destination bundle as URI-encoded JSON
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
                    }
                )
            }

        )
    )
    /**
     * Read-only view of the private flow, so callers cannot replace the model.
     */
    val uiModel: StateFlow<AmenityModalUiModel> = _uiModel.asStateFlow()
}
