/*
 * Runs AbandonedCartsBlockViewModel from StandInApplication's Koin graph. The test signs in and,
 * for two offers, takes the first package option's booking token for a three-night stay 30 days
 * ahead. It creates an order for each without finalizing it, then refreshes AU metadata. The view
 * model must list both carts by offer title. Removing the first cart through its delete dialog
 * must drop it from the UI state and from what LayoutRepository.getAbandonedCartsComponentLayout
 * returns.
 */
package com.bravaren.android.jupiter.layout.viewmodel

import com.bravaren.android.jupiter.layout.layoutKoinModule
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.feature.awaitUntil
import com.bravaren.start.StandInApplication
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The explore page's abandoned-carts block as the app's Koin graph runs it against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class AbandonedCartsBlockViewModelTest {

    @After
    fun tearDown() = StandInApplication.stop()

    @Test
    fun unfinishedBookingsLoadAsCartsAndARemovedOneIsForgotten() {
        val koin = GlobalContext.get()
        // Modules are loaded only when their repository is missing.
        if (koin.getOrNull<LayoutRepository>() == null) loadKoinModules(layoutKoinModule)
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        runBlocking {
            val auth = koin.get<AuthenticationRepository>()
            auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!)
            // Two orders started and left unpaid: the stand-in keeps each as an abandoned cart.
            val checkIn = LocalDate.now().plusDays(30)
            // Harbour comes before surf, and the title assertion below expects the carts in this
            // same order.
            listOf("0062p00000harbour" to "rt-harbour-king", "0062p00000surf" to "rt-surf-ocean").forEach { (offer, room) ->
                val token = koin.get<OfferRepository>().getPackageOptions(
                    offer, room, checkIn.toString(), checkIn.plusDays(3).toString(), Occupancy.defaultRoomOccupancies, "AU", null,
                ).data!!.packageOptions.first().bookingToken!!
                // The order is kept only for its !! check; no payment follows, so the order stays
                // unfinished.
                koin.get<BookingRepository>().createOrder("AU", token, null, null, CreateOrderRequest.OrderType.Standard).data!!
            }
            koin.get<MetadataRepository>().refreshMetadata("AU")
        }

        val viewModel = koin.get<AbandonedCartsBlockViewModel>()
        // Nothing here asks the view model to load, so the wait relies on it loading once Koin has
        // built it.
        awaitUntil { viewModel.cartsUiState.value.data != null }
        assertEquals(listOf("Harbourside Suites Sydney", "Surfers Beach Resort"), viewModel.cartsUiState.value.data!!.map { it.title })
        // Removing a cart through its dialog hides it and the stand-in forgets it.
        viewModel.showDeleteDialog(viewModel.cartsUiState.value.data!!.first())
        // removeItAction comes from the dialog state that showDeleteDialog set, and the !! fails
        // the test if no dialog was opened.
        viewModel.deleteCartDialogUiState.value!!.removeItAction()
        awaitUntil { viewModel.cartsUiState.value.data!!.size == 1 }
        // Reads the carts from the repository again on each call, so the wait below sees the
        // backend's state rather than the view model's.
        val left = { runBlocking { koin.get<LayoutRepository>().getAbandonedCartsComponentLayout("AU") }.data!!.map { it.offer.name } }
        awaitUntil { left().size == 1 }
        assertEquals(listOf("Surfers Beach Resort"), left())
    }
}
