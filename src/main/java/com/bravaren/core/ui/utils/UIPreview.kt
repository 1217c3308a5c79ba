/*
 * Holds fixed sample values for UI previews: a price, cancellation and rating data, inclusion
 * texts, offer tags, a phone-number modal, a region and a currency. Plain vals are built once,
 * when the object is first used. region and currency are getters that build a new instance on
 * every read, and region reads currency, so each region carries its own fresh AUD currency. The
 * image resolver answers every lookup with an empty string, so previews that use it never receive
 * an image URL.
 */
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

object UIPreview {
    /**
     * Ignores the cloudinary id, transformation and format; icons, images and videos all resolve
     * to "".
     */
    val imageResolver: ImageUrlResolver = object : ImageUrlResolver {
        override fun resolveIconUrl(cloudinaryId: String, transformation: Transformation<*>?, format: String): String = ""
        override fun resolveImageUrl(cloudinaryId: String, transformation: Transformation<*>?, format: String): String = ""
        override fun resolveVideoUrl(cloudinaryId: String): String = ""
    }

    /**
     * Only the single price (100.0 per "room") and the duration label are set; everything else is
     * null or its default.
     */
    val priceSummary =
        Price(
            priceSingle = PriceSingle(100.0, null, null, "room", null),
            priceBreakdown = null, durationLabel = "5 to 10 nights from", taxesAndFees = null
        )

    /**
     * Both refund flags are true, so this sample only covers the refundable, flexible case, with a
     * fixed label suffix.
     */
    val cancellationPolicy = CancellationPolicy(
        refundable = true, isFlexibleCancellation = true, policyLabelSuffix = "until 17 Jun 2030"
    )

    /**
     * The 9.9 rating is paired with the "Excellent" label and a total of 100, all from the LUX
     * review source.
     */
    val ratingSummary = RatingSummary(
        rating = 9.9f, total = 100, ratingLabel = "Excellent", source = ReviewSource.LUX
    )

    /**
     * Five entries; the first text states it should span several lines, so layouts can be checked
     * with one wrapped item among single-line ones.
     */
    val inclusionTexts = listOf(
        "First inclusion with a very long description, should be several lines", "Second inclusion", "Third inclusion", "Fourth inclusion", "Fifth inclusion"
    )

    /**
     * The text tags cover three severities: High for the rooms-left warning, Normal for NEW and
     * the limited-time special, and Highlight for the campaign tag, the only one with an icon.
     */
    object OfferTag {
        val roomLeft = OfferTagUiModel.Static(
            text = "ONLY 1 ROOM LEFT",
            severity = OfferTagUiModel.Severity.High
        )
        val new = OfferTagUiModel.Static(
            text = "NEW",
            severity = OfferTagUiModel.Severity.Normal
        )
        val limitedTimeSpecial = OfferTagUiModel.Static(
            text = "LIMITED TIME SPECIAL",
            severity = OfferTagUiModel.Severity.Normal
        )
        val campaignTag = OfferTagUiModel.Static(
            text = "Best of 2023",
            icon = "check-circle",
            severity = OfferTagUiModel.Severity.Highlight
        )

        // Unlike the other tags, this one is an image built from a drawable resource and carries
        // no text.
        val bestOf24CampaignTag = OfferTagUiModel.Image(imageRes = R.drawable.label_bo24, severity = OfferTagUiModel.Severity.Normal)
    }

    object Communication {
        /**
         * The checkbox text embeds two links in [text](url) form, the success message is a
         * CommMessage of three strings, and both actions are null.
         */
        val phoneNumberModal = PhoneNumberModal(
            title = "Add mobile number",
            description = "Add your mobile for an easier and quicker log in and checkout experience.",
            checkboxDescription = "By continuing, you agree to our [Terms & Conditions](url) and [Privacy Policy](url), and to subscribe to marketing communications for offers, alerts and services.",
            successMessage = CommMessage("icon", "Success", "message"),
            primaryAction = null,
            exitAction = null,
            analytics = PhoneNumberModal.Analytics(SnowplowRemoteContext(schema = "schema", content = "content"))
        )
    }

    /**
     * Built anew on each access; the flag id and url and lesaURL are empty strings, while gift
     * card options, partnerships, payment methods and flights are null.
     */
    val region: CurrentRegion
        get() {
            return CurrentRegion(
                code = "AU",
                name = "Australia",
                flag = Flag(id = "", url = ""),
                hasFlight = true,
                lang = "en-US",
                phonePrefix = "+000",
                phone = Phone(default = "123456", local = PhoneOptions("123456", "123456"), international = PhoneOptions("123456", "123456"), premium = PhoneOptions("123", "123")),
                mailingAddress = "mail@address.com",
                currency = currency,
                giftCardOptions = null,
                referral = Referral(amount = 100, minSpendAmount = 10),
                partnerships = null,
                paymentMethods = null,
                flights = null,
                whatsAppConfig = WhatsAppConfig(enabled = true, number = "12345"),
                lesaURL = ""
            )
        }

    /**
     * Also rebuilt on each read; the prefix "A" and the symbol "$" are kept as separate fields,
     * and formattingLocal is an empty string.
     */
    val currency: Currency
        get() = Currency(
            code = "AUD", prefix = "A", symbol = "$", formattingLocal = ""
        )
}
