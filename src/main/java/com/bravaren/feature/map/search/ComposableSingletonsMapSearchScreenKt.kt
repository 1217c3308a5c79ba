/*
 * Provides two fixed composable lambdas that render map search UI with sample data. lambda_1
 * builds a MapSearchView from a MapSearchUiModel whose callbacks do nothing and whose state sits
 * in MutableStateFlow values. lambda_2 builds one MapOffer card from a MarkerUiModel with set
 * text, a price, two static tags and the pin_le marker icon, and passes DEFAULT_IMAGE_HEIGHT as
 * the second argument. The flows are created inside each lambda body, so every run of a lambda
 * starts from fresh flows with these starting values and shares no state with earlier runs.
 * Callers get the lambdas through the two getters, which read the fields at call time.
 */
package com.bravaren.feature.map.search

import androidx.compose.runtime.Composable
import com.google.android.gms.maps.model.LatLng
import com.bravaren.core.components.price.PriceBlockUiModel
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.OfferTagRowUiModel
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.feature.map.R
import kotlinx.coroutines.flow.MutableStateFlow

@Suppress("unused")
internal object ComposableSingletonsMapSearchScreenKt {
    // Sample content for the whole map search view
    @JvmField
    var lambda_1: @Composable (() -> Unit) = {
        MapSearchView(
            uiModel = MapSearchUiModel(
                onToolbarBackClick = {},
                onToolbarListClick = { _, _ -> },
                onToolbarShareClick = {},
                onDemoModeClick = {},
                listToggleButtonData = UIButton<Unit>(
                    text = "List",
                ),
                toolbarTitle = MutableStateFlow(value = "Title"),
                searchChips = MutableStateFlow(
                    value = listOf(
                        SearchChipUiModel(
                            title = "Sort & Filter",
                        ) {},
                        SearchChipUiModel(
                            title = "Duration",
                        ) {},
                        SearchChipUiModel(
                            title = "Occupancy",
                        ) {},
                    ),
                ),
                error = MutableStateFlow(value = null),
                snackbarMessage = MutableStateFlow(value = null),
                destinationBannerData = MutableStateFlow(value = null),
                mapMarkers = MutableStateFlow(value = MarkerUiList(emptyList()) {}),
                listMarkers = MutableStateFlow(value = MarkerUiList(emptyList()) {}),
                listMarkerSelected = MutableStateFlow(value = null),
                onMarkerSelected = { _, _ -> },
            ),
        )
    }

    // Sample content for a single offer card on the map
    @JvmField
    @Suppress("detekt:MaxLineLength")
    var lambda_2: @Composable (() -> Unit) = {
        MapOffer(
            uiModel = MarkerUiModel(
                id = "",
                headline = "Beautiful title",
                images = emptyList(),
                description = "Beautiful description",
                latLng = LatLng(0.0, 0.0),
                hotelType = HotelType.FLASH,
                propertySubCategory = PropertySubCategory.UNKNOWN,
                locked = false,
                isSelected = MutableStateFlow(value = false),
                isFocused = MutableStateFlow(value = false),
                offset = MutableStateFlow(value = 0f),
                onClick = {},
                onImageClick = {},
                price = PriceBlockUiModel.SinglePrice(
                    "1999",
                    "\$",
                    HotelType.FLASH,
                    "2500",
                    null,
                    null,
                    "1 to 5 nights",
                    null,
                    false,
                    null,
                    AvailabilityContext.AVAILABLE,
                    null,
                    null,
                ),
                promotion = null,
                campaign = null,
                priceBlock = null,
                offerTagRowModel = OfferTagRowUiModel(
                    tags = listOf(
                        OfferTagUiModel.Static(
                            label = "ENDS TODAY",
                            isCompact = false,
                            severity = OfferTagUiModel.Severity.High,
                        ),
                        OfferTagUiModel.Static(
                            label = "BESTSELLER",
                            isCompact = false,
                            severity = OfferTagUiModel.Severity.Normal,
                        ),
                    ),
                ),
                liked = null,
                batchMarkerIcon = MutableStateFlow(value = R.drawable.pin_le),
            ),
            DEFAULT_IMAGE_HEIGHT,
        )
    }

    /**
     * Returns whatever lambda_1 holds at call time, so assigning a new lambda to the field changes
     * what every later call returns.
     */
    internal fun getLambda_1(): @Composable (() -> Unit) {
        return lambda_1
    }

    /**
     * Works like getLambda_1 for lambda_2; the card it returns always uses the FLASH hotel type
     * and an empty offer id.
     */
    internal fun getLambda_2(): @Composable (() -> Unit) {
        return lambda_2
    }
}
