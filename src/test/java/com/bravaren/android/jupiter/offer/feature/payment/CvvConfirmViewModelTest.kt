/*
 * Tests the CVV confirmation view model against a fake payment method processor that holds one
 * saved Visa card, a navigation controller built on a proxy search navigator, and the app's real
 * strings. Each test feeds text through onCvvChanged, calls confirm, and then reads the cvv and
 * errorText of uiModel along with what the fake recorded. A valid CVV must reach
 * setDefaultPaymentMethod as a card payment method carrying the typed digits, and it must set
 * isPaymentDetailsSet; a rejected one must leave chosen null. JUnit builds a new test instance for
 * each test, so the fake and the model start clean every time.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.offer.BraintreeInfo
import com.bravaren.core.domain.model.offer.CardBrand
import com.bravaren.core.domain.model.offer.CardStatus
import com.bravaren.core.domain.model.offer.CardType
import com.bravaren.core.domain.model.offer.Credits
import com.bravaren.core.domain.model.offer.PaymentConfig
import com.bravaren.core.domain.model.offer.StripeCard
import com.bravaren.core.domain.model.offer.StripeInfo
import com.bravaren.core.domain.model.payment.DefaultPaymentMethod
import com.bravaren.core.domain.model.payment.PaymentDetails
import com.bravaren.core.ui.navigation.LuxNavController
import com.bravaren.core.ui.navigation.SearchNavigator
import com.squareup.moshi.Moshi
import android.content.Context
import com.stripe.android.paymentsheet.PaymentSheetResult
import com.bravaren.core.domain.model.payment.StripeSetupIntent
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.lang.reflect.Proxy

/** The CVV check before paying with a saved card: digits only, 3 or 4 of them. */
@RunWith(RobolectricTestRunner::class)
class CvvConfirmViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    private class FakeProcessor(card: StripeCard) : PaymentMethodProcessor {
        var chosen: DefaultPaymentMethod? = null
        override val paymentDetails: StateFlow<Resource<PaymentDetails, String>> = MutableStateFlow(
            Resource.success(
                PaymentDetails(
                    listOf(card),
                    PaymentConfig(
                        listOf(card), StripeInfo("pk", "acct"), Credits(0.0, null), emptySet(),
                        BraintreeInfo("token"), null, null,
                    ),
                    DefaultPaymentMethod.CardPaymentMethod(card),
                    card,
                    null,
                )
            )
        )
        override var updateJob: Job? = null
        override var isPaymentDetailsSet: Boolean = false
        override fun retrievePaymentMethod(intent: StripeSetupIntent, result: PaymentSheetResult) = Unit
        override fun getPaymentDetails(forceUpdate: Boolean, token: String?, orderValue: Double?) = Unit
        override fun setDefaultPaymentMethod(defaultPaymentMethod: DefaultPaymentMethod?) {
            // This is the only place chosen is set, so it stays null unless the model hands over a
            // method; the error test depends on that.
            chosen = defaultPaymentMethod
        }
        override fun setDefaultCardAsUsed() = Unit
    }

    private val card = StripeCard(
        CardBrand.Visa, "card_1", true, "4242 **** **** 4242", 12, 2040, "AU", "", "4242",
        CardStatus.Valid, CardType.Credit,
    )
    private val processor = FakeProcessor(card)
    /**
     * Every call on this navigator returns null, which suits methods returning Unit or objects; a
     * method returning a primitive would fail when the null is unboxed.
     */
    private val searchNavigator = Proxy.newProxyInstance(
        SearchNavigator::class.java.classLoader, arrayOf(SearchNavigator::class.java)
    ) { _, _, _ -> null } as SearchNavigator
    private val model = CvvConfirmViewModel(
        LuxNavController(Moshi.Builder().build(), context, searchNavigator),
        PaymentResources(context.resources),
        processor,
    )

    @Test
    fun validCvvIsKeptOnTheCardAndMarksDetailsSet() {
        model.onCvvChanged("123")
        model.confirm()

        assertNull(model.uiModel.value.errorText)
        // The cast also checks that a card method was chosen, and the CVV must ride on that
        // method's card.
        assertEquals("123", (processor.chosen as DefaultPaymentMethod.CardPaymentMethod).card.cvv)
        assertTrue(processor.isPaymentDetailsSet)
    }

    @Test
    fun emptyAndShortCvvShowTheirErrors() {
        // Nothing has been typed yet, so confirm meets an empty CVV.
        model.confirm()
        assertEquals(context.getString(R.string.cvv_confirm_page_cvv_error_empty), model.uiModel.value.errorText)

        // Two digits are one short of the three-digit minimum, so the error switches to the
        // invalid text.
        model.onCvvChanged("12")
        model.confirm()
        assertEquals(context.getString(R.string.cvv_confirm_page_cvv_error_invalid), model.uiModel.value.errorText)
        // Neither failed confirm passed a method to the processor.
        assertNull(processor.chosen)
    }

    @Test
    fun nonDigitsAndFifthDigitAreIgnored() {
        // A non-digit makes the whole change be dropped, not just the letter, so the field stays
        // empty rather than becoming "12".
        model.onCvvChanged("12a")
        assertEquals("", model.uiModel.value.cvv)
        model.onCvvChanged("1234")
        // Five digits exceed the limit of four, so this change is refused and "1234" stays.
        model.onCvvChanged("12345")
        assertEquals("1234", model.uiModel.value.cvv)
    }
}
