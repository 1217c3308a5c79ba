/*
 * Wraps Android Resources to produce the localized text of a price block. Link labels and the link
 * URL are read once when the object is built. The other texts come from methods: plural unit
 * labels, and currency amounts that are rounded by amountRounded or asDiscount and then put into
 * format strings.
 */
package com.bravaren.core.ui.resources

import android.content.res.Resources
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.core.ui.R
import com.bravaren.core.ui.utils.amountRounded
import com.bravaren.core.ui.utils.asDiscount

class PriceBlockResources(private val resources: Resources) {

    /**
     * These values are read eagerly in the constructor, so a later configuration or locale change
     * reaches them only through a new instance.
     */
    val fineprintLinkText: String = resources.getString(R.string.link_text_fine_print)
    val termsAndConditionsLinkText: String = resources.getString(R.string.link_text_terms_conditions)
    val termsAndConditionsLinkUrl: String = resources.getString(R.string.link_url_terms_expedia)

    /**
     * The count only picks the plural form, such as one night against several nights; no format
     * arguments are passed to getQuantityString.
     */
    fun nightsPlural(nights: Int): String = resources.getQuantityString(R.plurals.night_plurals, nights)

    fun roomsPlural(rooms: Int): String = resources.getQuantityString(R.plurals.room_plurals, rooms)

    fun averagePrice(averagePrice: Double, multiplier: Double, currency: Currency): String {
        // The multiplier scales the average before rounding, for example an averagePrice of 120.0
        // with a multiplier of 2.0 gives 240.0.
        val averagePerNight = multiplier * averagePrice
        return resources.getString(R.string.price_breakdown_average_per_night, averagePerNight.amountRounded(currency))
    }

    fun amountValued(price: Double?, currency: Currency): String? {
        // A null price gives null rather than an empty string, so the caller can leave the "valued
        // up to" line out.
        return price?.let { resources.getString(R.string.price_valued_up_to, it.amountRounded(currency)) }
    }

    /**
     * Only HotelType.BEDBANK gets the bedbank wording, and every other hotel type shares the
     * generic text.
     */
    fun learnMore(hotelType: HotelType): String =
        resources
            .getString(if (hotelType == HotelType.BEDBANK) R.string.price_breakdown_learn_more_bedbank else R.string.price_breakdown_learn_more_others)


    fun getIncludesTaxes(): String = resources.getString(R.string.label_includes_taxes_and_fees)

    fun getTaxesMayApply(): String = resources.getString(R.string.label_taxes_and_fees_may_apply)

    fun getTagOnSale(): String = resources.getString(R.string.price_tag_sale)

    fun priceWas(fullPrice: Double, currency: Currency): String {
        return resources.getString(R.string.price_was, fullPrice.amountRounded(currency))
    }
    fun saveUpToDiscount(discount: Double, currency: Currency): String {
        return resources.getString(R.string.save_up_to_format,  discount.asDiscount(currency, false))
    }
}
