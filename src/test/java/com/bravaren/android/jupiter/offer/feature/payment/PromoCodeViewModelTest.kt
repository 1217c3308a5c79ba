/*
 * Checks the error text of PromoCodeViewModel through an anonymous subclass whose
 * validatePromoCode records the value it gets and always returns a server error with a message.
 * The processor is a proxy that returns a loading flow for any member typed as a StateFlow and
 * null for everything else. A blank code must fail before validation runs. A padded code must be
 * trimmed, validated, and answered with the server's own message.
 */
package com.bravaren.android.jupiter.offer.feature.payment

import android.content.Context
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.BookingResources
import com.bravaren.android.jupiter.offer.processor.PaymentMethodProcessor
import com.bravaren.core.domain.model.CosmosError
import com.bravaren.core.domain.model.Resource
import com.bravaren.core.domain.model.order.Order
import com.bravaren.core.domain.utils.CommonResources
import com.bravaren.core.ui.navigation.NavigationDestination
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.lang.reflect.Proxy

/** Promo code errors at checkout: a blank code, and the server's own message for a rejected one. */
@RunWith(RobolectricTestRunner::class)
class PromoCodeViewModelTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()
    /**
     * Matching on the return type covers every flow property the model may collect, without naming
     * any of them.
     */
    private val processor = Proxy.newProxyInstance(
        PaymentMethodProcessor::class.java.classLoader, arrayOf(PaymentMethodProcessor::class.java)
    ) { _, method, _ ->
        if (StateFlow::class.java.isAssignableFrom(method.returnType)) MutableStateFlow(Resource.loading<Any, String>()) else null
    } as PaymentMethodProcessor

    /**
     * Stays null until validatePromoCode runs, which is how the blank-code test proves that no
     * request was made.
     */
    private var validated: String? = null
    private val model = object : PromoCodeViewModel<Order, NavigationDestination.BasicBookParam>(
        BookingResources(context.resources), CommonResources(context), processor,
    ) {
        override suspend fun validatePromoCode(value: String): Resource<Order, CosmosError>? {
            validated = value
            return Resource.error(CosmosError.TextError("This code has expired", 400))
        }
    }

    @Test
    fun blankCodeIsRejectedWithoutAsking() {
        // Three spaces count as blank.
        model.changedPromoCode("   ")
        model.onApplyPromoCodeClicked()

        assertEquals(context.getString(R.string.empty_promocode_error), model.errorText.value)
        assertNull(validated)
    }

    @Test
    fun serverRejectionShowsItsMessage() {
        model.changedPromoCode("SPRING ")
        model.onApplyPromoCodeClicked()
        // Validation runs in a coroutine posted to the main looper, and idling runs it before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle()

        // The trailing space was trimmed before validation.
        assertEquals("SPRING", validated)
        assertEquals("This code has expired", model.errorText.value)
    }
}
