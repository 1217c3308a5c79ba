/*
 * Turns insurance and protection quotes from the domain layer into the UI models the insurance
 * screens render, formatting prices in the given currency and taking fixed labels from the
 * injected resources. An insurance quote becomes a list of option models, one per product that has
 * both a token and an id. A protection quote becomes a single tile priced from the quote's
 * purchasable product. A shared no-insurance option and a stay date formatter complete the
 * mapping.
 */
package com.bravaren.feature.insurance

import androidx.compose.foundation.relocation.BringIntoViewRequester
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.InsurancePrice.PromotionType
import com.bravaren.core.domain.model.InsuranceProduct
import com.bravaren.core.domain.model.InsuranceQuote
import com.bravaren.core.domain.model.InsuranceType
import com.bravaren.core.domain.model.ProtectionQuote
import com.bravaren.core.domain.model.ProtectionQuote.ProviderType
import com.bravaren.core.domain.orZero
import com.bravaren.core.domain.utils.formatDayMonth
import com.bravaren.core.domain.utils.formatDayMonthYear
import com.bravaren.core.domain.utils.formatJustDate
import com.bravaren.core.ui.utils.amount
import com.bravaren.feature.InsuranceResources
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.Date

class InsuranceMapper(private val resources: InsuranceResources) {

    /**
     * Builds the quote screen state. The date range flow starts null, the travellers flow starts
     * with the given text, and the US question error starts false. Country is filled in only for
     * domestic quotes.
     */
    fun toUI(
        quote: InsuranceQuote,
        travellers: String?,
        isUSQuestionRequired: Boolean,
        currency: Currency,
        usErrorBringIntoView: BringIntoViewRequester,
    ): InsuranceQuotesUiModel {
        return InsuranceQuotesUiModel(
            heading = quote.heading,
            description = quote.description,
            coverPeriod = CoverPeriodUiModel(
                dataRange = MutableStateFlow(null),
                country = if (quote.options.isDomestic) quote.destinationCountry else null,

                ),
            options = quote.products.mapNotNull { product -> product.toUI(currency) },
            travellers = MutableStateFlow(travellers),
            isSeniorCountRequired = quote.options.isRequiredSeniorCount,
            isUSQuestionRequired = isUSQuestionRequired,
            isUSQuestionError = false,
            bringUSErrorIntoView = usErrorBringIntoView,
        )
    }

    /**
     * Builds the single protection tile. Price strings come from the quote's purchasable product,
     * while the tag checks and the terms link use the recommended product chosen below.
     */
    fun toUI(
        quote: ProtectionQuote,
        travellers: String?,
        currency: Currency,
        onClickUri: (String) -> Unit,
    ): ProtectionQuotesUiModel {
        // Picks the first product whose type is purchasable and whose recommended flag is true. If
        // none matches, both tags and the terms link stay null.
        val recommendedProduct =
            quote.products.firstOrNull { it.type?.isPurchasable() == true && it.isRecommended == true }
        // pricePerPerson and priceTotal are set only when a promotion exists, and then show the
        // promoted amounts. originalPricePerPerson always shows the base price with its unit. Each
        // tag takes the purchasable product's first tag text, but only when the recommended
        // product's promotion has the matching type.
        return ProtectionQuotesUiModel(
            heading = quote.heading,
            trustProviders = quote.trustProviders.map { provider ->
                TrustProviderUiModel(
                    image = R.drawable.ic_trust_pilot,
                    label = "${provider.type.trustProvider()} · ${provider.ratingLabel}"
                )
            },
            travellers = MutableStateFlow(travellers),
            content = quote.tileContent,
            pricePerPerson = quote.getPurchasableProduct()?.price?.promotion?.let { price -> "${price.price.amount(currency, true)} ${quote.getPurchasableProduct()?.price?.priceUnit.orEmpty()}" },
            originalPricePerPerson = quote.getPurchasableProduct()?.price?.let { price -> "${price.price.amount(currency, true)} ${price.priceUnit}" },
            priceTotal = quote.getPurchasableProduct()?.price?.promotion?.let { price -> "${price.totalPrice.amount(currency, true)} ${resources.totalSuffix}" },
            isLuxPlus = quote.getPurchasableProduct()?.price?.promotion?.type == PromotionType.LuxPlus,
            luxPlusTag = recommendedProduct?.price?.promotion?.takeIf { it.type == PromotionType.LuxPlus }?.let { quote.getPurchasableProduct()?.price?.tags?.firstOrNull()?.text },
            appDiscountTag = recommendedProduct?.price?.promotion?.takeIf { it.type == PromotionType.AppDiscount }?.let { quote.getPurchasableProduct()?.price?.tags?.firstOrNull()?.text },
            termsAndConditionsUrl = recommendedProduct?.termsAndConditionsUrl,
            onClickUri = onClickUri,
        )
    }

    /**
     * An Unknown provider yields an empty name, so its label starts with the separator and the
     * rating.
     */
    private fun ProviderType.trustProvider(): String = when (this) {
        ProviderType.Unknown -> ""
        ProviderType.TrustPilot -> resources.trustPilot
    }

    /**
     * Returns null when the product lacks a token or an id, which is how toUI drops it through
     * mapNotNull. Shown prices prefer promotion amounts over base ones. The original price and the
     * tags are set only while a promotion exists.
     */
    private fun InsuranceProduct.toUI(currency: Currency): InsuranceOptionUiModel? {
        val productToken = this.productToken ?: return null
        val productId = this.productId ?: return null
        return InsuranceOptionUiModel(
            productId = productId,
            productToken = productToken,
            name = title,
            description = description,
            keyBenefits = features?.map { feature -> feature.title } ?: emptyList(),
            notCovered = disclaimer,
            viewWording = wordingUrl?.let { resources.viewWording(it) },
            pricePerPerson = (price?.promotion?.price?.amount(currency)
                ?: price?.price?.amount(currency)).let { "$it ${price?.priceUnit.orEmpty()}" },
            priceTotal = (price?.promotion?.totalPrice?.amount(currency)
                ?: price?.totalPrice?.amount(currency)).let { "$it ${resources.totalSuffix}" },
            originalPricePerPerson = price?.promotion?.let { price?.price?.amount(currency).let { "$it ${price?.priceUnit.orEmpty()}" } },
            promotionType = price?.promotion?.type,
            luxPlusTag = price?.promotion?.takeIf { it.type == PromotionType.LuxPlus }?.let { price?.tags?.firstOrNull()?.text },
            appDiscountTag = price?.promotion?.takeIf { it.type == PromotionType.AppDiscount }?.let { price?.tags?.firstOrNull()?.text },
            disclaimer = footer,
            type = InsuranceType.Regular,
            insuranceItem = price?.item,
        ).apply {
            // Holds the base total rather than the promoted one. It is assigned here because the
            // UI model declares it outside its constructor.
            productTotal = price?.totalPrice.orZero()
        }
    }

    companion object {
        /**
         * Its empty productId makes notRequired true, and type Unknown sets it apart from the
         * Regular options that toUI builds.
         */
        val noInsurance = InsuranceOptionUiModel(
            productId = "", productToken = "", name = "", description = null, keyBenefits = emptyList(),
            notCovered = null, viewWording = null, pricePerPerson = null, priceTotal = null,
            originalPricePerPerson = null, promotionType = null, luxPlusTag = null, appDiscountTag = null,
            disclaimer = null, type = InsuranceType.Unknown, insuranceItem = null,
        )
    }

    /**
     * The check-in side drops shared parts. For example, 3 to 9 May of one year takes the
     * formatJustDate branch, 28 May to 2 June takes formatDayMonth, and dates in different years
     * show the year on both sides.
     */
    fun dateRange(checkIn: Date, checkOut: Date): String {
        return (if (checkIn.year == checkOut.year) {
            if (checkIn.month == checkOut.month) checkIn.formatJustDate() else checkIn.formatDayMonth()
        } else {
            checkIn.formatDayMonthYear()
        }) + " - ${checkOut.formatDayMonthYear()}"
    }
}
