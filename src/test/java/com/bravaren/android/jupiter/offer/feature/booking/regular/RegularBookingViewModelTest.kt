package com.bravaren.android.jupiter.offer.feature.booking.regular

import android.os.Looper
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingStep
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.android.jupiter.offer.repository.OfferRepository
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.model.order.PrimaryGuest
import com.bravaren.core.domain.repository.AuthenticationRepository
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.start.StandInApplication
import java.time.Duration
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The regular checkout as its view model runs it against the stand-in: the membership offer comes first, the order
 * loads once it is declined, the guest step needs valid details and an insurance answer, and the pay button holds
 * back until the terms are ticked and the saved card's CVV is given.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class RegularBookingViewModelTest {

    @After
    fun tearDown() = stopKoin()

    private fun settle(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 8000
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            if (done()) return
            Thread.sleep(50)
        } while (System.currentTimeMillis() < end)
    }

    @Test
    fun checkoutGoesFromMembershipOfferToGuestsToPay() {
        val koin = GlobalContext.get()
        if (koin.getOrNull<OfferRepository>() == null) loadKoinModules(offerKoinModule)
        val token = runBlocking {
            val auth = koin.get<AuthenticationRepository>()
            auth.saveUserAccount(auth.signIn("demo@example.com", "Password123", "AU", "").data!!)
            koin.get<MetadataRepository>().refreshMetadata("AU")
            val checkIn = LocalDate.now().plusDays(30)
            koin.get<OfferRepository>().getPackageOptions(
                "0062p00000harbour", "rt-harbour-king", checkIn.toString(), checkIn.plusDays(2).toString(),
                Occupancy.defaultRoomOccupancies, "AU", null,
            ).data!!.packageOptions.first().bookingToken!!
        }
        val param = NavigationDestination.BookNowRegular.Param(token, "test", "0062p00000harbour", false, null, CreateOrderRequest.OrderType.Standard)
        val viewModel = koin.get<RegularBookingViewModel> { parametersOf(param) }

        settle { viewModel.loyaltyUiModel.value != null }
        assertEquals(3, viewModel.totalBookingSteps.value)
        viewModel.loyaltyUiModel.value!!.withoutMembershipUiModel!!.onSelect()
        settle { viewModel.order.value != null }
        assertEquals(BookingStep.EnterGuests, viewModel.bookingStep.value)
        assertEquals(640.0, viewModel.order.value!!.paymentSummary.total, 0.01)

        viewModel.onValidationResultChanged(true, PrimaryGuest("Demo", null, "Traveller", "demo@example.com", "+61412345678"))
        viewModel.insuranceVM.onClickInsuranceRemove()
        viewModel.onNextStep()
        settle { viewModel.bookingStep.value == BookingStep.Pay }
        assertEquals(BookingStep.Pay, viewModel.bookingStep.value)

        viewModel.onNextStep()
        settle { viewModel.uiModel.value.showTermsError }
        assertTrue(viewModel.uiModel.value.showTermsError)

        viewModel.onTermsCheckChanged(true)
        viewModel.onNextStep()
        settle { viewModel.uiModel.value.showPaymentError }
        assertFalse(viewModel.uiModel.value.showTermsError)
        assertTrue(viewModel.uiModel.value.showPaymentError)
    }
}
