/*
 * Shows the tour start dates available for one offer package and lets the user pick one to book.
 * The screen waits until app metadata provides a current region, then passes the offer, option,
 * package, traveller count and region code to SelectTourDateViewModel. It renders the view model's
 * resource as a loading indicator, an error, or a list of date ranges with prices. Each list
 * item's Book now button navigates to the regular booking entry.
 */
package com.bravaren.android.jupiter.offer.feature.availability.tour

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.bravaren.core.domain.model.ResourceStatus
import com.bravaren.core.domain.model.offer.TourAvailability
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.ShowError
import com.bravaren.core.ui.ShowLoading
import com.bravaren.core.ui.components.Button
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.theme.Paddings
import org.koin.androidx.compose.get
import org.koin.androidx.compose.koinViewModel

@Composable
fun SelectTourDateScreen(
    title: String,
    offerId: String,
    optionId: String,
    packageId: String,
    travellerCount: Int,
    metadataRepository: MetadataRepository = get(),
) {
    // Collected as state so that a metadata change recomposes the screen and, through the effect
    // key below, restarts the load.
    val metadataState = metadataRepository.metadata.collectAsState()

    val viewModel = koinViewModel<SelectTourDateViewModel>()

    // Load availability once the current region is known
    LaunchedEffect(
        offerId,
        optionId,
        packageId,
        travellerCount,
        metadataState.value,
    ) {
        // While metadata or its current region is null, nothing is requested and the screen stays
        // on loading. The effect runs again whenever any key changes, so a new metadata value
        // calls setData again.
        metadataState.value?.currentRegion?.let {
            viewModel.setData(
                offerId,
                optionId,
                packageId,
                travellerCount,
                it.code,
            )
        }
    }

    val resource = viewModel.uiState.observeAsState().value
    // A null resource means the view model has not emitted anything yet, so it shows loading as
    // well.
    when (resource?.status) {
        ResourceStatus.LOADING, null -> ShowLoading()
        ResourceStatus.ERROR -> ShowError(resource?.errorData)
        ResourceStatus.SUCCESS -> {
            ShowTourAvailability(
                title = title,
                tourAvailability = resource?.data,
            )
        }
        else -> {}
    }
}

@Composable
fun ShowTourAvailability(
    title: String,
    tourAvailability: List<TourAvailability>?,
    luxNavController: LuxNavController = get(),
) {
    // An empty, non-null list still shows the heading but no date rows.
    if (tourAvailability == null) {
        Text(text = "No dates available :(")
    } else {
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(text = "Select start date for $title")
            Spacer(modifier = Modifier.height(Paddings.big))

            tourAvailability.forEach {
                Row(
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.Top,
                ) {
                    Column(
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start,
                    ) {
                        Text(text = "${it.startDate} -> ${it.endDate}")
                        Text(text = it.price)
                        Button.Primary(
                            Button.Size.Large,
                            "Book now",
                        ) {
                            // Passes the booking token and offer id, the source tag "select_date",
                            // false and the Standard order type to the booking entry destination.
                            luxNavController.navigateTo(NavigationDestination.BookNowRegular.Enter, NavigationDestination.BookNowRegular.Param(it.bookingToken, "select_date", it.offerId, false, orderType = CreateOrderRequest.OrderType.Standard))
                        }
                    }
                }
                // Added after every row, including the last one.
                Spacer(modifier = Modifier.height(Paddings.big))
            }
        }
    }
}
