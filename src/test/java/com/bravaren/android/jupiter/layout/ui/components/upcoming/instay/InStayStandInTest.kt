/*
 * Books a stay end to end through StandInApplication's Koin graph, then opens its in-stay page.
 * Inside runBlocking the test signs in, refreshes AU metadata and takes the first package option's
 * booking token for a two-night stay. It then creates a standard order and finalizes it with one
 * card payment of the amount due now, which yields the order id. That id builds the InStay param
 * for InStayViewModel, which is polled until loading ends. The test then checks both the UI model
 * and the drawn page.
 */
package com.bravaren.android.jupiter.layout.ui.components.upcoming.instay

import android.os.Looper
import com.bravaren.android.jupiter.layout.layoutKoinModule
import com.bravaren.android.jupiter.layout.repository.LayoutRepository
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.Payment
import com.bravaren.core.domain.model.order.PaymentType
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.start.StandInApplication
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The in-stay page of a booked stay, loaded from the backend stand-in through the app's Koin graph. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class InStayStandInTest {

    /**
     * Compose rule, used only after the view model has finished loading.
     */
    @get:Rule
    val compose = createComposeRule()

    @After
    fun tearDown() = StandInApplication.stop()

    @Test
    fun inStayPageShowsTheBookedStay() {
        val koin = GlobalContext.get()
        // Each module is loaded only if its repository is missing, so a graph that already has it
        // does not load it twice.
        if (koin.getOrNull<LayoutRepository>() == null) loadKoinModules(layoutKoinModule)
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        val orderId = runBlocking {
            val auth = koin.get<AuthenticationRepository>()
            auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!)
            koin.get<MetadataRepository>().refreshMetadata("AU")
            // Thirty days ahead keeps the check-in date in the future on any run day, and
            // check-out is two nights later.
            val checkIn = LocalDate.now().plusDays(30)
            // The offer id and room type id must be known to the backend, and the !! on
            // bookingToken fails the test if the first option has none.
            val token = koin.get<OfferRepository>().getPackageOptions(
                "0062p00000surf", "rt-surf-ocean", checkIn.toString(), checkIn.plusDays(2).toString(),
                Occupancy.defaultRoomOccupancies, "AU", null,
            ).data!!.packageOptions.first().bookingToken!!
            val booking = koin.get<BookingRepository>()
            // The order's paymentToken and paymentSummary feed the finalizeOrder call below.
            val order = booking.createOrder("AU", token, null, null, CreateOrderRequest.OrderType.Standard).data!!
            // Pays exactly paymentSummary.dueNow by card; the finalized order's id becomes the
            // value of runBlocking.
            booking.finalizeOrder(
                order.paymentToken, PrimaryGuest("Demo", null, "Traveller", "demo@example.com", "+61412345678"),
                listOf(Payment(order.paymentSummary.dueNow, PaymentType.Stripe, "card_demo_visa", false, null)),
                false, false, null, emptyList(), "", emptyList(), null, null, null, null, null, null, null,
            ).data!!.id
        }

        val param = NavigationDestination.InStay.Param(orderId, "0062p00000surf", "hotel", null)
        // parametersOf passes the param into the view model's Koin definition.
        val viewModel = koin.get<InStayViewModel> { parametersOf(param) }
        // Loading finishes through the main looper, so the loop idles that looper every 20 ms for
        // at most 10 s, and then the assertions check whatever state is there.
        val end = System.currentTimeMillis() + 10_000
        while (viewModel.uiModel.value.loading && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }

        val model = viewModel.uiModel.value
        // No error model plus a header means the order loaded, and the next line needs the rooms,
        // map and customer-service models all present.
        assertEquals(null, model.errorUiModel)
        assertTrue(model.headerUiModel != null)
        assertTrue(model.roomsUiModel != null && model.mapUiModel != null && model.customerServiceUiModel != null)

        // The page draws its customer-service block, the local number with the region's flag.
        compose.setContent { InStayPage(param, {}, viewModel) }
        // substring = true, because more text follows the label in the same node.
        compose.onNodeWithText("Local: ", substring = true).assertExists()
        // Its room lists the stay's inclusions.
        compose.onNodeWithText("Kids eat free").assertExists()
    }
}
