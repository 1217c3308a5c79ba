/*
 * Runs refund protection through the app's own Koin graph under StandInApplication, resolving each
 * class from Koin instead of constructing it by hand. A private helper signs in, loads AU
 * metadata, fetches package options and creates an order, and each test starts from that order.
 * One test gives InsuranceViewModel an order marked for protection, renders InsuranceView with
 * Compose, applies a regular insurance option and checks that the protection still reads Add. The
 * other fetches a protection quote and checks the total line in RefundProtectViewModel's state.
 */
package com.bravaren.feature.insurance

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.model.InsuranceQuoteRequest
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.BookingRepository
import com.bravaren.core.domain.repository.InsuranceRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.core.ui.utils.amount
import com.bravaren.feature.InsuranceResources
import com.bravaren.feature.awaitUntil
import com.bravaren.feature.protection.RefundProtectViewModel
import com.bravaren.start.StandInApplication
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.Koin
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Refund protection at checkout, as the app's Koin graph runs it against the backend stand-in: the demo traveller's
 * 2-night order, its protection quote (a price per traveller and a total, no promotion) and the protection section.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class RefundProtectionTest {

    @get:Rule
    val compose = createComposeRule()

    @After
    fun tearDown() = StandInApplication.stop()

    /**
     * A getter rather than a stored value, so each access reads whatever Koin instance
     * GlobalContext holds at that moment.
     */
    private val koin: Koin get() = GlobalContext.get()

    /** Signs the demo traveller in and creates a 2-night order; the stand-in's order offers travel insurance. */
    private fun order(): Order = runBlocking {
        // offerKoinModule is loaded only when OfferRepository cannot yet be resolved, so calling
        // order() again in the same graph does not load the module twice.
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        // Metadata for region AU is loaded before sign-in and ordering; the second test later
        // reads the AUD currency from this same repository.
        koin.get<MetadataRepository>().refreshMetadata("AU")
        val auth = koin.get<AuthenticationRepository>()
        // The data from the sign-in result is saved as the account; !! fails the test at once if
        // sign-in returned no data.
        auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!)
        // Check-in is 30 days from today and check-out 2 days after that, giving the 2-night stay;
        // LocalDate.toString yields the ISO yyyy-MM-dd form.
        val checkIn = LocalDate.now().plusDays(30)
        // The order is built from the first package option's booking token; both !! fail the test
        // if options or the token are missing.
        val token = koin.get<OfferRepository>().getPackageOptions(
            "0062p00000harbour", "rt-harbour-king", checkIn.toString(), checkIn.plusDays(2).toString(),
            Occupancy.defaultRoomOccupancies, "AU", null,
        ).data!!.packageOptions.first().bookingToken!!
        // CreateOrderRequest.OrderType.Standard is the order type used; !! fails the test if no
        // order comes back.
        koin.get<BookingRepository>().createOrder("AU", token, null, null, CreateOrderRequest.OrderType.Standard).data!!
    }

    @Test
    fun travelInsuranceOptionLeavesProtectionNotAdded() {
        val order = order()
        // The view model is resolved from the Koin scope with id "booking", which is created if it
        // does not yet exist.
        val insurance = koin.getOrCreateScope<String>("booking").get<InsuranceViewModel>()
        // the same order as one the backend marks for refund protection: the protection section shows
        insurance.onOrderLoaded(
            Order(
                order.item, order.paymentSummary, order.paymentToken, null, false, emptyList(), null, null, false,
                null, null, order.insuranceQuoteToken, InsuranceType.Protection, null,
            )
        )
        // The section needs protectionFlow to hold a value before the view is composed.
        awaitUntil { insurance.protectionFlow.value != null }
        // Column gives InsuranceView a layout parent inside the test host.
        compose.setContent { Column { InsuranceView(insurance) } }

        // the user adds a travel insurance option
        runBlocking {
            // This option's type is InsuranceType.Regular, not Protection, so applying it tests
            // whether a regular pick changes the protection section.
            insurance.applyInsurance(
                InsuranceOptionUiModel(
                    "comprehensive", "ins-1", "Comprehensive cover", null, emptyList(), null, null, null, null, null,
                    null, null, null, null, InsuranceType.Regular, null,
                )
            )
        }
        // Added is absent and Add is present, so the protection has not been switched on by the
        // regular option.
        compose.onNodeWithText("Added").assertDoesNotExist()
        compose.onNodeWithText("Add").assertExists()
    }

    @Test
    fun refundProtectModalShowsTheTotalWithoutPromotion() {
        val order = order()
        // The quote is requested with the order's insurance quote token; the !! on the token and
        // on data fail the test if either is missing.
        val quote = runBlocking {
            koin.get<InsuranceRepository>().protectionQuote(
                InsuranceQuoteRequest(order.insuranceQuoteToken!!, false, null, null, null)
            ).data!!
        }
        // RefundProtectViewModel receives its NavModel as a Koin parameter, built from the quote's
        // modal content and products with an empty traveller list.
        val modal = koin.get<RefundProtectViewModel> {
            parametersOf(
                NavigationDestination.RefundProtect.NavModel(
                    quote.modalContent, quote.products, null,
                    NavigationDestination.TravellerDetails.TravellersNavModel(emptyList(), "Add protection"),
                    "checkout", false,
                )
            )
        }
        // stateFlow.value!! below would throw on null, so the test waits for the first state.
        awaitUntil { modal.stateFlow.value != null }

        // 2 travellers: the total is twice the price per traveller, not the price per traveller
        val price = quote.products.first().price!!
        // !! fails the test if the loaded metadata has no AUD currency.
        val currency = koin.get<MetadataRepository>().getCurrencyByCode("AUD")!!
        assertEquals(
            "${price.totalPrice.amount(currency = currency)} ${koin.get<InsuranceResources>().totalSuffix}",
            modal.stateFlow.value!!.products!!.first().priceTotal,
        )
    }
}
