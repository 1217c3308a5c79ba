/*
 * Holds composable lambdas as reassignable properties: three render only a LoadingIndicator, and
 * five build a hard-coded PriceBlockUiModel.SinglePrice and render it through PriceBlock. No state
 * is shared between them and they can be invoked in any order. Amounts are either formatted with
 * amountRounded in UIPreview.currency or passed as ready-made strings. Every bottom-sheet callback
 * and button action is an empty lambda.
 */
package com.bravaren.core.components.price

import androidx.compose.runtime.Composable
import com.bravaren.core.components.loyalty.LuxPlusSummaryUiModel
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.BottomSheetContentHolder
import com.bravaren.core.ui.LoadingIndicator
import com.bravaren.core.ui.UIButton
import com.bravaren.core.ui.model.LinkUiModel
import com.bravaren.core.ui.utils.UIPreview
import com.bravaren.core.ui.utils.amountRounded

/** Shared composable lambdas of the price components: loading placeholders and preview blocks. */
internal object ComposableSingletonsPriceComponentsKt {

    // Loading placeholder
    internal var `lambda-1`: @Composable () -> Unit = {
        LoadingIndicator()
    }

    // Loading placeholder
    internal var `lambda-2`: @Composable () -> Unit = {
        LoadingIndicator()
    }

    // Loading placeholder
    internal var `lambda-3`: @Composable () -> Unit = {
        LoadingIndicator()
    }

    /**
     * The sample numbers agree: a 10% discount on the 1324.0 value gives 1324 × 0.9 = 1191.6, the
     * shown price. SinglePrice is built entirely from positional arguments, so reordering its
     * constructor parameters would shift these values without a compile error wherever the types
     * still match.
     */
    internal var `lambda-4`: @Composable () -> Unit = {
        val price = 1191.6.amountRounded(UIPreview.currency)
        val discount = 10.0.amountRounded(UIPreview.currency)
        val value = 1324.0.amountRounded(UIPreview.currency)
        PriceBlock(
            PriceBlockUiModel.SinglePrice(
                price, "room", HotelType.FLASH, value, null, discount, "Duration label", null, false, null,
                AvailabilityContext.AVAILABLE, null, null
            ),
            bottomSheetProvider = { _: BottomSheetContentHolder -> }
        )
    }

    /**
     * Price equals value here (1324.0), and the discount is 0.0. This block also attaches a
     * PriceBreakdownUiModel with an extra-guest policy. Only ten arguments are positional before
     * the named luxPlusSummary, so the two parameters in between take their constructor defaults.
     */
    internal var `lambda-5`: @Composable () -> Unit = {
        val price = 1324.0.amountRounded(UIPreview.currency)
        val discount = 0.0.amountRounded(UIPreview.currency)
        val value = 1324.0.amountRounded(UIPreview.currency)
        val breakdown = PriceBreakdownUiModel.Breakdown(
            "5 nights", emptyList<LinkUiModel>(), "Exclusive price", null, "Taxes and fees may apply",
            "Learn more", null, "$300", null, "A$90.00"
        )
        val policy = PriceBreakdownUiModel.ExtraGuestPolicy("Extra guests policy")
        val model = PriceBreakdownUiModel("Includes taxes & fees", breakdown, policy)
        PriceBlock(
            PriceBlockUiModel.SinglePrice(
                price, null, HotelType.FLASH, value, "Was $500", discount, "Duration label", null, true, model,
                luxPlusSummary = null
            ),
            bottomSheetProvider = { _: BottomSheetContentHolder -> }
        )
    }

    /**
     * An LPC variant that passes null for value and discount. Its breakdown's last argument is
     * null, whereas the previous block sets it to "A$90.00".
     */
    internal var `lambda-6`: @Composable () -> Unit = {
        val price = 1324.0.amountRounded(UIPreview.currency)
        val breakdown = PriceBreakdownUiModel.Breakdown(
            "5 nights", emptyList<LinkUiModel>(), "Exclusive price", null, "Taxes and fees may apply",
            "Learn more", null, "$300", null, null
        )
        val policy = PriceBreakdownUiModel.ExtraGuestPolicy("Extra guests policy")
        val model = PriceBreakdownUiModel("Includes tes & fees", breakdown, policy)
        PriceBlock(
            PriceBlockUiModel.SinglePrice(
                price, "room", HotelType.LPC, null, null, null, "Duration label", null, false, model,
                luxPlusSummary = null
            ),
            bottomSheetProvider = { _: BottomSheetContentHolder -> }
        )
    }

    /**
     * The amounts here are literal strings rather than amountRounded results. A
     * LuxPlusSummaryUiModel is attached, and the button overload of PriceBlock is used, with the
     * empty trailing lambda as its last argument.
     */
    internal var `lambda-7`: @Composable () -> Unit = {
        val availabilityContext = AvailabilityContext.AVAILABLE
        val hotelType = HotelType.LPC
        val luxPlusSummary = LuxPlusSummaryUiModel("A$30,499", "10% off", false, false, true, false) {}
        val price = PriceBlockUiModel.SinglePrice(
            "A$33,499", "total", hotelType, "Valued up to A$45,000", "A$48,000", "15%", "5 nights", null, false,
            null, availabilityContext, null, luxPlusSummary
        )
        val button = UIButton<Unit>("View offer", true) {}
        PriceBlock(price, button = button) {}
    }

    /**
     * Differs from the previous block in a few ways: the first SinglePrice argument and the fifth
     * are null, the first LuxPlusSummaryUiModel flag is true, and the button label is different.
     */
    internal var `lambda-8`: @Composable () -> Unit = {
        val availabilityContext = AvailabilityContext.AVAILABLE
        val hotelType = HotelType.LPC
        val luxPlusSummary = LuxPlusSummaryUiModel("A$30,499", "10% off", true, false, true, false) {}
        val price = PriceBlockUiModel.SinglePrice(
            null, "total", hotelType, "Valued up to A$45,000", null, "15%", "5 nights", null, false,
            null, availabilityContext, null, luxPlusSummary
        )
        val button = UIButton<Unit>("Continue", true) {}
        PriceBlock(price, button = button) {}
    }
}
