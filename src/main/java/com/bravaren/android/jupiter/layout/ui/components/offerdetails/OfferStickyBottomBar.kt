/*
 * Renders the sticky bottom bar of an offer details screen. It draws a white full-width column
 * with an optional top divider, then picks one of two branches by whether the search parameters
 * hold both a check-in and a check-out date. The undated branch shows a primary availability
 * button, a divider and the recommendations section. The button's click serializes a check model
 * into the destination's bundle before navigating. Dependencies come from the Koin root scope and
 * are remembered, and the image URL resolver is handed down as a lambda.
 */
package com.bravaren.android.jupiter.layout.ui.components.offerdetails

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.cloudinary.Transformation
import com.bravaren.android.jupiter.layout.R
import com.bravaren.android.jupiter.layout.domain.OfferDetailsSpec
import com.bravaren.android.jupiter.layout.viewmodel.RecommendedLereUiModel
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.PropertySubCategory
import com.bravaren.core.domain.model.offer.isLuxPlusCta
import com.bravaren.core.domain.model.offer.isUltraLux
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Palette
import com.bravaren.core.ui.theme.Spacing
import com.bravaren.core.ui.utils.CloudinaryUrlResolver
import org.koin.core.context.GlobalContext
import timber.log.Timber

/**
 * Entry point of the bar. Search parameters may be null, which counts as having no dates, so the
 * undated branch is shown with a null occupancy.
 */
@Composable
fun OfferBottomBar(
    searchParameters: OfferDetailsSpec.SearchParameters?,
    offerId: String,
    roomTypeId: String?,
    isRoomLevel: Boolean,
    isSupportLinkEnabled: Boolean,
    propertySubCategory: PropertySubCategory?,
    membershipContext: MembershipContext?,
    modifier: Modifier,
    noTopDivider: Boolean = false,
    isEnabled: Boolean = true,
    lereRecommendations: RecommendedLereUiModel?
) {
    val rootScope = GlobalContext.get().scopeRegistry.rootScope
    // The root scope is read on every recomposition, but the resolver is looked up only on first
    // composition because of remember.
    val urlResolver = remember { rootScope.get<CloudinaryUrlResolver>() }

    // Remembered without keys, so this is computed once per composition lifetime and a later
    // change to searchParameters does not re-run it. For example, checkIn and checkOut both set
    // give true, while only checkIn set or null parameters give false.
    val hasSelectedDates = remember { searchParameters?.checkIn != null && searchParameters.checkOut != null }

    Column(
        modifier
            .fillMaxWidth()
            .background(Palette.white100),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // With the default false, a divider is drawn above the content.
        if (!noTopDivider) {
            Divider()
        }
        Box(
            modifier = Modifier,
            contentAlignment = Alignment.TopStart
        ) {
            // The dated branch takes only isRoomLevel, so the other arguments matter only when
            // dates are missing.
            if (hasSelectedDates) {
                BottomBarWithDates(isRoomLevel = isRoomLevel)
            } else {
                // The trailing lambda adapts the remembered resolver to the (resourceId,
                // transformation) shape the recommendations expect.
                BottomBarWithoutDates(
                    offerId = offerId,
                    roomTypeId = roomTypeId,
                    roomLevel = isRoomLevel,
                    occupancy = searchParameters?.occupancy,
                    isEnabled = isEnabled,
                    isSupportLinkEnabled = isSupportLinkEnabled,
                    propertySubCategory = propertySubCategory,
                    membershipContext = membershipContext,
                    lereRecommendations = lereRecommendations
                ) { resourceId, transformation ->
                    urlResolver.resolveImageUrl(resourceId, transformation)
                }
            }
        }
    }
}

/**
 * Draws no UI in either case: at room level it only writes a debug log, otherwise it does nothing.
 * With dates selected, the whole bar is therefore just the optional divider.
 */
@Composable
private fun BottomBarWithDates(isRoomLevel: Boolean) {
    if (isRoomLevel) {
        Timber.d("No bottom bar with dates on room level")
    }
}

/**
 * The nav controller default is resolved from the root scope and remembered, so callers may pass
 * their own controller instead.
 */
@Composable
private fun BottomBarWithoutDates(
    offerId: String,
    roomTypeId: String?,
    roomLevel: Boolean,
    occupancy: List<Occupancy>?,
    isEnabled: Boolean,
    isSupportLinkEnabled: Boolean,
    propertySubCategory: PropertySubCategory?,
    membershipContext: MembershipContext?,
    luxNavController: LuxNavController = GlobalContext.get().scopeRegistry.rootScope.let { rootScope ->
        remember { rootScope.get<LuxNavController>() }
    },
    lereRecommendations: RecommendedLereUiModel?,
    imageUrlResolver: (String, Transformation<*>?) -> String
) {
    Column(
        modifier = Modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The first color flag is true only when the subcategory is non-null and ultra lux. On
        // click, the same Enter destination's bundle is rewritten: any old nav_model entry is
        // removed, the Check is encoded to JSON with the controller's Moshi adapter, URI-encoded
        // and stored, and only then is navigate called.
        Button.Primary(
            size = Button.Size.Large,
            text = stringResource(R.string.offer_check_availability),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = Spacing.double, vertical = Spacing.normal),
            enabled = isEnabled,
            colorScheme = Button.buttonColorScheme(
                propertySubCategory?.isUltraLux == true,
                membershipContext.isLuxPlusCta
            ),
            onClick = {
                val destination: NavigationDestination = NavigationDestination.OfferAvailability.Enter
                val check = NavigationDestination.OfferAvailability.Check(
                    offerId = offerId,
                    roomTypeId = roomTypeId,
                    roomLevel = roomLevel,
                    occupancy = occupancy,
                    propertySubCategory = propertySubCategory,
                    membershipContext = membershipContext,
                    isSupportLinkEnabled = isSupportLinkEnabled
                )
                // The check arguments travel as a URI-encoded JSON navigation model
                destination.bundle.remove("nav_model")
                destination.bundle.putString(
                    "nav_model",
                    Uri.encode(
                        luxNavController.moshi
                            .adapter(NavigationDestination.OfferAvailability.Check::class.java)
                            .toJson(check)
                    )
                )
                luxNavController.navigate(destination)
            }
        )
        // Separates the button from the recommendations below it.
        Divider()
        // The recommendations model is passed through as given, even when null, together with the
        // resolver lambda.
        LereRecommendations(
            lereRecommendations,
            imageUrlResolver
        )
    }
}
