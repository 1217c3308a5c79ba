package com.bravaren.core.ui.utils

import com.cloudinary.Transformation
import com.bravaren.core.domain.model.CancellationPolicy
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Flag
import com.bravaren.core.domain.model.ImageSpec
import com.bravaren.core.domain.model.Inclusions
import com.bravaren.core.domain.model.Phone
import com.bravaren.core.domain.model.PhoneOptions
import com.bravaren.core.domain.model.Referral
import com.bravaren.core.domain.model.Tag
import com.bravaren.core.domain.model.WhatsAppConfig
import com.bravaren.core.domain.model.analytics.SnowplowRemoteContext
import com.bravaren.core.domain.model.communication.CommMessage
import com.bravaren.core.domain.model.communication.PhoneNumberModal
import com.bravaren.core.domain.model.offer.AvailabilityContext
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.domain.model.offer.MembershipContext
import com.bravaren.core.domain.model.offer.Offer
import com.bravaren.core.domain.model.offer.RatingSummary
import com.bravaren.core.domain.model.offer.ReviewSource
import com.bravaren.core.domain.model.price.Price
import com.bravaren.core.domain.model.price.PricePackage
import com.bravaren.core.domain.model.price.PriceSingle
import com.bravaren.core.ui.R
import com.bravaren.core.ui.model.OfferTagUiModel
import com.bravaren.core.ui.utils.previews.OfferUIPreviews
import java.util.Date

/**
 * Fixed sample data for Compose previews. No value here is loaded or computed at runtime.
 */
object UIPreview {
    /**
     * Every resolver returns an empty string, so previews never fetch images or video and show
     * empty media.
     */
    val imageResolver: ImageUrlResolver = object : ImageUrlResolver {
        override fun resolveIconUrl(cloudinaryId: String, transformation: Transformation<*>?, format: String): String? = ""
        override fun resolveImageUrl(cloudinaryId: String, transformation: Transformation<*>?, format: String): String? = ""
        override fun resolveVideoUrl(cloudinaryId: String): String? = ""
    }

    /**
     * Only the current price (100.0 per "room") and the promo text are set; everything else is
     * null.
     */
    val priceSummary =
        Price(
            current = PriceSingle(100.0, null, null, "room", null),
            priceDrop = null, promoOverride = "5 to 10 nights from", visualEffects = null
        )

    val cancellationPolicy = CancellationPolicy(
        cancellable = true, refundable = true, refundFee = false, onCancelText = "until 17 Jun 2030", onCancelTextColor = null
    )

    /**
     * The prices and discounts in this offer are given directly and are not worked out from one
     * another. The empty ids mean no lookup can match them.
     */
    val offer = Offer(
        offerId = "", offerType = HotelType.FLASH, name = "Maple Grove Lodge", shortDescription = "A very nice offer.", longDescription = null, shortLocation = "Gold Coast Hinterland, Queensland", images = listOf(
            ImageSpec("u0rxgxuw5s1w7z9h3r")
        ), tags = listOf(
            Tag(Tag.Severity.Normal, "Selling Fast", Tag.TagCategory.Urgency)
        ), property = Offer.Property(
            id = "", name = "Maple Grove Lodge", longLocation = "18 Example Lane, Sampleton QLD 4000", address = null
        ), inclusions = Inclusions(
            displayTitle = "Your handpicked inclusions:", included = listOf(
                "Daily breakfast for two",
                "One three-course dinner for two",
                "Glass of Australian wine per person and a platter of gourmet cheeses to share",
                "Welcome sunset drink",
                "Handcrafted organic chocolate bar on arrival"
            ), excluded = null, additionAttention = null, category = null, display = null
        ), images360 = null, price = Price(
            circleOriginalPrice = false, whitePrice = true, current = PriceSingle(
                price = 999.0, originalPrice = 2028.0, discount = 50.0, time = "cabin"
            ), priceDrop = null, `package` = PricePackage(
                price = 1209.0, originalPrice = 2238.0, discount = 54.0, time = "package",
            ), packageSave = null, promoOverride = "2 to 5 nights from", variant = HotelType.FLASH, visualEffects = null,
        ), sortPrice = null, allocatedStockDisplay = "2 to 5 nights from", cancellationPolicy = cancellationPolicy, packaging = null, showMinStayText = true, availableTill = Date(1653426529286), missingRequiredAmenities = listOf(AvailabilityContext.AVAILABLE), isNewOffer = null, soldCount = null, pricingUpsell = null, offerUpsells = null, showOnMap = null, urgency = null, membershipContext = MembershipContext(listOf(OfferUIPreviews.discountedPricingUpsell), null)
    )

    val ratingSummary = RatingSummary(
        rating = 9.9f, reviewCount = 100, word = "Excellent", source = ReviewSource.LUX
    )

    val inclusionTexts = listOf(
        "First inclusion with a very long description, should be several lines", "Second inclusion", "Third inclusion", "Fourth inclusion", "Fifth inclusion"
    )

    /**
     * These tags cover the High, Normal and Highlight severities, plus one image-based tag, so
     * each tag style can be previewed.
     */
    object OfferTag {
        val roomLeft = OfferTagUiModel.Static(
            title = "ONLY 1 ROOM LEFT",
            showBullet = false,
            severity = OfferTagUiModel.Severity.High
        )
        val new = OfferTagUiModel.Static(
            title = "NEW",
            showBullet = false,
            severity = OfferTagUiModel.Severity.Normal
        )
        val limitedTimeSpecial = OfferTagUiModel.Static(
            title = "LIMITED TIME SPECIAL",
            showBullet = false,
            severity = OfferTagUiModel.Severity.Normal
        )
        val campaignTag = OfferTagUiModel.Static(
            title = "Best of 2023",
            leadingIcon = "check-circle",
            showBullet = false,
            severity = OfferTagUiModel.Severity.Highlight
        )

        // This tag draws a drawable resource in place of a text title.
        val bestOf24CampaignTag = OfferTagUiModel.Image(imageResId = R.drawable.label_bo24, severity = OfferTagUiModel.Severity.Normal)
    }

    object Communication {
        /**
         * The footer uses Markdown-style link syntax, so previews show how links render in the
         * modal.
         */
        val phoneNumberModal = PhoneNumberModal(
            title = "Add mobile number",
            message = "Add your mobile for an easier and quicker log in and checkout experience.",
            footer = "By continuing, you agree to our [Terms & Conditions](url) and [Privacy Policy](url), and to subscribe to marketing communications for offers, alerts and services.",
            success = CommMessage("icon", "Success", "message"),
            luxeId = null,
            isNewFlow = null,
            analytics = PhoneNumberModal.Analytics(SnowplowRemoteContext(schema = "schema", data = "content"))
        )
    }

    /**
     * This is a getter, so each read builds a new CurrentRegion and reads currency again. Two
     * reads are equal in value but are not the same instance.
     */
    val region: CurrentRegion
        get() {
            return CurrentRegion(
                region = "AU",
                name = "Australia",
                flags = Flag(iso2 = "", small = ""),
                available = true,
                locale = "en-US",
                acfPrefix = "+000",
                phone = Phone(number = "123456", callCenter = PhoneOptions("123456", "123456"), support = PhoneOptions("123456", "123456"), travelAssist = PhoneOptions("123", "123")),
                email = "mail@address.com",
                currency = currency,
                domain = null,
                referral = Referral(category = 100, offer = 10),
                goodReads = null,
                csat = null,
                autoCSAT = null,
                whatsApp = WhatsAppConfig(setup = true, number = "12345"),
                launcherToken = ""
            )
        }

    /**
     * A new Currency is built on every read, just as region is.
     */
    val currency: Currency
        get() = Currency(
            code = "AUD", numeric = "A", symbol = "$", locale = ""
        )
}
