/*
 * Resolves GiftRecipientDetailsViewModel from StandInApplication's Koin graph with a gift-order
 * param and a GiftingUiModel, then drives the recipient fields through callbacks on the current
 * uiModel value. One test walks the form from empty to valid and checks that names and e-mail are
 * trimmed in recipientDetails. The other checks how the book-by date sets the latest selectable
 * date. The offer module is loaded only if GiftingResources is not yet in the graph.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

import com.bravaren.android.jupiter.offer.feature.booking.common.GiftingUiModel
import com.bravaren.android.jupiter.offer.offerKoinModule
import com.bravaren.core.domain.model.order.CreateOrderRequest
import com.bravaren.core.domain.utils.getCalendar
import com.bravaren.core.ui.navigation.NavigationDestination
import com.bravaren.start.StandInApplication
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.koin.core.parameter.parametersOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Gift a stay: the recipient form blocks the gift until names and e-mail are right, and hands on trimmed details. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StandInApplication::class)
class GiftRecipientDetailsViewModelTest {

    /**
     * The application is stopped after every test, whether it passed or failed.
     */
    @After
    fun tearDown() = StandInApplication.stop()

    @Test
    fun recipientIsCheckedAndTrimmedBeforeTheGiftCanBePaid() {
        val koin = GlobalContext.get()
        // Checking for GiftingResources first keeps the module from being loaded twice into the
        // same Koin instance.
        if (koin.getOrNull<GiftingResources>() == null) loadKoinModules(offerKoinModule)
        val resources = koin.get<GiftingResources>()
        // The param carries a booking token, the offer id and OrderType.Gift.
        val param = NavigationDestination.BookNowBNBL.Param("token", "gift", 1, "0062p00000surf", null, CreateOrderRequest.OrderType.Gift)
        // Sixty days ahead, so the book-by date lies in the future whenever the test runs.
        val bookBy = Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60))
        // Koin hands the param and the gifting model, with the same date in both date slots, to
        // the view model's definition.
        val viewModel = koin.get<GiftRecipientDetailsViewModel> { parametersOf(param, GiftingUiModel(bookBy, bookBy, "Fine print")) }

        // Validating the empty form flags the first name and the e-mail; the last-name error is
        // not checked at this step.
        viewModel.validateForm()
        viewModel.uiModel.value!!.let {
            assertFalse(it.isValidForm)
            assertEquals(resources.firstNameValidationError, it.firstNameError)
            assertEquals(resources.emailValidationError, it.emailError)
        }

        // Each step reads uiModel.value afresh, so input goes to the latest model the view model
        // published. "  Alex " has letters and clears the first-name error, three spaces count as
        // an empty last name, and "alex@example" has no domain dot.
        viewModel.uiModel.value!!.onFirstNameInput("  Alex ")
        viewModel.uiModel.value!!.onLastNameInput("   ")
        viewModel.uiModel.value!!.onEmailInput("alex@example")
        viewModel.uiModel.value!!.let {
            assertNull(it.firstNameError)
            assertEquals(resources.lastNameValidationError, it.lastNameError)
            assertEquals(resources.emailValidationError, it.emailError)
            assertFalse(it.isValidForm)
        }

        // With a last name and a padded but well-formed e-mail the form turns valid, and
        // recipientDetails carries every value with its surrounding spaces removed.
        viewModel.uiModel.value!!.onLastNameInput("Smith")
        viewModel.uiModel.value!!.onEmailInput(" alex@example.com ")
        viewModel.uiModel.value!!.let {
            assertTrue(it.isValidForm)
            assertEquals("Alex", it.recipientDetails.firstName)
            assertEquals("Smith", it.recipientDetails.lastName)
            assertEquals("alex@example.com", it.recipientDetails.email)
        }
    }

    @Test
    fun aBookByDateOnTheFirstOfAMonthEndsTheDatesOnTheDayBefore() {
        val koin = GlobalContext.get()
        if (koin.getOrNull<GiftingResources>() == null) loadKoinModules(offerKoinModule)
        val param = NavigationDestination.BookNowBNBL.Param("token", "gift", 1, "0062p00000surf", null, CreateOrderRequest.OrderType.Gift)
        // The book-by date is the 1st of March in a non-leap year. The last selectable day must be
        // the 28th of February just before it, so both the month and the day roll back.
        val bookBy = getCalendar(2027, Calendar.MARCH, 1).time
        val viewModel = koin.get<GiftRecipientDetailsViewModel> { parametersOf(param, GiftingUiModel(bookBy, bookBy, "Fine print")) }

        assertEquals(getCalendar(2027, Calendar.FEBRUARY, 28).timeInMillis, viewModel.uiModel.value!!.maxDateInMillis)
    }
}
