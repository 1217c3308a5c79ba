/*
 * Turns Android string and plural resources, plus the current region's currency, into
 * ready-to-show text for the offer, room, calendar, promoted-offer and gift screens. Every text is
 * a plain String or a Compose AnnotatedString, built from resource lookups. Price texts depend on
 * the currency taken from MetadataRepository, so they need metadata to be loaded before they are
 * called. The count texts (rooms, packages, nights) share one pattern: a quantity string chosen by
 * the count, with the number put in front by hand.
 */
package com.bravaren.android.jupiter.offer.resources

import android.content.res.Resources
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.CurrentRegion
import com.bravaren.core.domain.model.Occupancy
import com.bravaren.core.domain.repository.MetadataRepository
import com.bravaren.core.domain.utils.formatCancellationTimeShort
import com.bravaren.core.domain.utils.formatCheckInFullDate
import com.bravaren.core.domain.utils.formatCheckOutDate
import com.bravaren.core.domain.orZero
import com.bravaren.core.ui.utils.amountRounded
import com.bravaren.core.ui.utils.asDiscount
import com.bravaren.core.ui.utils.getOccupancyDisplay
import java.util.Date

/**
 * Properties declared with a getter look the resource up again on every access, while those
 * initialised with "=" are read once, when the instance is built. A new property should copy
 * whichever of the two styles its neighbours use.
 */
class OfferResources(
    private val resources: Resources,
    private val metadataRepository: MetadataRepository
) {
    // Fails fast if metadata has not been loaded yet
    val region: CurrentRegion
        get() = metadataRepository.metadata.value?.currentRegion!!

    /**
     * Reads through region each time, so every price helper that formats with currency throws the
     * same way as region when no metadata is present.
     */
    val currency: Currency
        get() = region.currency

    val buttonApply: String
        get() = resources.getString(R.string.button_apply)

    val buttonContinue: String
        get() = resources.getString(R.string.button_continue)

    val buttonRoomDetails: String
        get() = resources.getString(R.string.button_room_details)

    val buttonSelectRoom: String
        get() = resources.getString(R.string.button_select_room)

    val buttonSelected: String
        get() = resources.getString(R.string.button_selected)

    val buttonBookNow: String
        get() = resources.getString(R.string.button_book)

    val buttonViewOffer: String get() = resources.getString(R.string.btn_view_offer)

    val buttonSelectFlights: String
        get() = resources.getString(R.string.button_select_flights)

    val allRoomTypes: String
        get() = resources.getString(R.string.calendar_all_room_types)

    val maxCapacityHeading: String
        get() = resources.getString(R.string.calendar_max_capacity_heading)

    val maxCapacityHasOther: String
        get() = resources.getString(R.string.calendar_max_capacity_has_other)

    val maxCapacityHasLink: String
        get() = resources.getString(R.string.calendar_max_capacity_has_link)

    val maxCapacityNoOther: String
        get() = resources.getString(R.string.calendar_max_capacity_no_other)

    val viewDates: String
        get() = resources.getString(R.string.calendar_view_dates)

    val viewOtherSoldOut: String
        get() = resources.getString(R.string.calendar_view_other_sold_out)

    val viewOtherRooms: String
        get() = resources.getString(R.string.calendar_view_other_rooms)

    val viewOtherHotels: String
        get() = resources.getString(R.string.calendar_view_other_hotels)

    val searchOtherHotels: String
        get() = resources.getString(R.string.calendar_search_other_hotels)

    val searchPerfectHotel: String
        get() = resources.getString(R.string.calendar_search_perfect_hotel)

    val footerSoldOutHotel: String
        get() = resources.getString(R.string.calendar_footer_sold_out_hotel)

    val footerSoldOutRoom: String
        get() = resources.getString(R.string.calendar_footer_sold_out_room)

    val footerViewOtherRooms: String
        get() = resources.getString(R.string.calendar_footer_view_other_rooms)

    /**
     * Returns the _bb string when isBedBank is true and the _le string otherwise;
     * filterByRoomSoldOut below makes the same choice.
     */
    fun filterByRoomAll(isBedBank: Boolean): String {
        return if (isBedBank) resources.getString(R.string.filter_by_room_all_bb)
        else resources.getString(R.string.filter_by_room_all_le)
    }

    /**
     * Read once in the constructor, unlike the getter properties above.
     */
    val indicativePrice: String = resources.getString(R.string.calendar_indicative_price)

    val priceSuffix: String = resources.getString(R.string.price_total_suffix)

    val priceSuffixAsterisk: String = resources.getString(R.string.price_total_asterisk)

    val upgradeModalShowMoreButtonText : String = resources.getString(R.string.offer_upgrade_modal_show_more)
    val upgradeModalShowLessButtonText : String = resources.getString(R.string.offer_upgrade_modal_show_less)
    val upgradeModalAcceptButtonText : String = resources.getString(R.string.offer_upgrade_modal_accept_button)
    val upgradeModalDeclineButtonText : String = resources.getString(R.string.offer_upgrade_modal_decline_button)

    fun filterByRoomSoldOut(isBedBank: Boolean): String {
        return if (isBedBank) resources.getString(R.string.filter_by_room_sold_out_bb)
        else resources.getString(R.string.filter_by_room_sold_out_le)
    }

    val filterByRoomMaxCapacity: String
        get() = resources.getString(R.string.filter_by_room_max_capacity)

    val filterByRoomTitle: String
        get() = resources.getString(R.string.filter_by_room_title)

    val availableRoomsTitle: String
        get() = resources.getString(R.string.available_rooms_title)

    /**
     * The room name is bold and padded with one space on each side, so the prefix and suffix
     * resources join onto it without spaces of their own. For example, roomName "Deluxe" gives
     * prefix + " Deluxe " + suffix, with only the middle part bold.
     */
    fun selectRoomBedbankSoldOut(roomName: String): AnnotatedString {
        return buildAnnotatedString {
            append(resources.getString(R.string.select_room_bedbank_sold_out_prefix))
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(" $roomName ")
            }
            append(resources.getString(R.string.select_room_bedbank_sold_out_suffix))
        }
    }

    val selectRoomBedbankSoldOutLink: String
        get() = resources.getString(R.string.select_room_bedbank_sold_out_link)

    val selectRoomHeading: String
        get() = resources.getString(R.string.select_room_heading)

    /**
     * The format argument is a count phrase from roomPlural; for example, numRooms 2 fills the
     * subheading with "2 " followed by the plural form the locale picks for 2.
     */
    fun selectRoomSubheading(numRooms: Int): String {
        val roomPlural = roomPlural(numRooms)

        return resources.getString(R.string.select_room_subheading, roomPlural)
    }

    /**
     * The plural resource is given the count only to choose the form and receives no format
     * argument, so the number is prefixed here by hand.
     */
    private fun roomPlural(numRooms: Int): String {
        val roomPlurals = resources.getQuantityString(R.plurals.room_plurals, numRooms)

        return "$numRooms $roomPlurals"
    }

    val selectPackageHeading: String
        get() = resources.getString(R.string.select_package_heading)

    fun selectPackageSubheading(numRooms: Int): String {
        val packagePlural = packagePlural(numRooms)

        return resources.getString(R.string.select_package_subheading, packagePlural)
    }

    /**
     * Passes the option number to the format string as an Int.
     */
    fun optionSubheading(optionNumber: Int): String {
        return resources.getString(R.string.option_subheading, optionNumber)
    }

    private fun packagePlural(numPackages: Int): String {
        val packagePlurals =
            resources.getQuantityString(R.plurals.package_plurals, numPackages)

        return "$numPackages $packagePlurals"
    }

    /**
     * Public because nightsFrom and totalPriceMessage also build their texts from it; 3 gives "3 "
     * followed by the plural form for 3.
     */
    fun nightPlural(numNights: Int): String {
        val nightsPlurals = resources.getQuantityString(R.plurals.night_plurals, numNights)

        return "$numNights $nightsPlurals"
    }

    fun nightsFrom(numNights: Int): String {
        return resources.getString(R.string.x_nights_from, nightPlural(numNights))
    }

    /**
     * The price is rounded and formatted in the current region's currency before it goes into the
     * format, so this needs loaded metadata.
     */
    fun averagePerNight(averagePrice: Double): String {
        return resources.getString(
            R.string.calendar_average_per_night,
            averagePrice.amountRounded(currency)
        )
    }

    fun averagePerNightAsterisk(averagePrice: Double): String {
        return resources.getString(
            R.string.calendar_average_per_night_asterisk,
            averagePrice.amountRounded(currency)
        )
    }

    fun amountValued(price: Double): String {
        return resources.getString(R.string.price_valued_up_to, price.amountRounded(currency))
    }

    fun dateRange(from: String, to: String): String {
        return resources.getString(R.string.date_range, from, to)
    }

    /**
     * The member takes one parameter, so this two-argument call resolves to the imported top-level
     * getOccupancyDisplay, not back to itself; the result is then turned into a plain String.
     */
    fun getOccupancyDisplay(occupancies: List<Occupancy>): String {
        return getOccupancyDisplay(resources, occupancies).toString()
    }

    val footerSelectCheckOut: String
        get() = resources.getString(R.string.select_dates_check_out_required)

    val saveDataSnackSuccess: String
        get() = resources.getString(R.string.save_dialog_snack_success)

    val saveDataSnackDates: String
        get() = resources.getString(R.string.save_dialog_snack_dates)

    /**
     * Built as prefix, one space, a bold "total" phrase holding the night count, then the suffix.
     * The suffix follows the bold span with no separator, so any spacing it needs must be in the
     * resource.
     */
    fun totalPriceMessage(nights: Int): AnnotatedString {
        return buildAnnotatedString {
            append(resources.getString(R.string.total_price_message_prefix))
            append(' ')
            withStyle(SpanStyle(fontWeight = FontWeight.Bold)) {
                append(
                    resources.getString(
                        R.string.total_price_message_total,
                        nightPlural(nights)
                    )
                )
            }
            append(resources.getString(R.string.total_price_message_suffix))
        }

    }

    val totalPriceBtnLater: String get() = resources.getString(R.string.total_price_btn_later)

    val totalPriceBtnConfirmed: String
        get() = resources.getString(R.string.total_price_btn_confirmed)

    /**
     * A null count gives an empty string. A non-null count is passed twice: once to choose the
     * plural form and once as the format argument.
     */
    fun availableRooms(availableRooms: Int?): String {
        availableRooms?.let {
            return resources.getQuantityString(R.plurals.available_rooms, it, it)
        }
        return ""
    }

    /**
     * Removes every "-" from the text before it is formatted; a null value goes to getString as
     * the format argument unchanged.
     */
    fun saveUpTo(saveUpTo: String?): String {
        return resources.getString(R.string.save_up_to_format, saveUpTo?.replace("-", ""))
    }

    /**
     * true maps to the lere_show string and false maps to lere_hide.
     */
    fun lereRecommendationButton(isExpanded: Boolean) =
        if (isExpanded) resources.getString(R.string.lere_show) else resources.getString(
            R.string.lere_hide
        )

    fun lereAvailableFormat(range: String?): String {
        return resources.getString(R.string.lere_available_format, range)
    }

    fun promotedOfferBannerDescription(
        discount: Double?,
        minimumStay: Int,
        datesFormat: String
    ): AnnotatedString {
        // Text pieces are joined with explicit " " appends, so the resource strings hold no spaces
        // at their edges.
        return buildAnnotatedString {
            // Discounts below 5 are not highlighted in the banner
            if (discount.orZero() < 5.0) {
                append(resources.getString(R.string.promoted_offer_description_start_small_discount))
            } else {
                append(resources.getString(R.string.promoted_offer_description_start))
                append(" ")
                withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                    // This branch is reached only when the discount is at least 5, so the value is
                    // never null here; the safe call only satisfies the nullable type.
                    append(discount?.asDiscount(currency))
                }
                append(" ")
                append(resources.getString(R.string.promoted_offer_description_middle))
            }
            append(" ")
            withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                // Minimum stay is shown semibold as the count plus its night plural form, the same
                // shape nightPlural produces.
                append("$minimumStay ${resources.getQuantityString(R.plurals.night_plurals, minimumStay)}")
            }
            append(" ")
            append(resources.getString(R.string.promoted_offer_description_end))
            append(" ")
            // A full stop is added straight after the caller's date text, so datesFormat should
            // not end in one.
            append("$datesFormat.")
        }
    }

    fun promotedOfferPackageDescription(
        minimumStay: Int,
        travelStart: Date,
        travelEnd: Date,
        periodEnd: Date
    ): String {
        // Built as "N nights", the start text, then the travel range, then ". " + the end text +
        // the period end + ".". The travel start uses the full check-in date format, while both
        // end dates use the check-out format.
        return "$minimumStay ${resources.getQuantityString(R.plurals.night_plurals, minimumStay)} " +
                "${resources.getString(R.string.promoted_offer_packages_description_start)} ${
                    travelStart.formatCheckInFullDate()
                } - ${
                    travelEnd.formatCheckOutDate()
                }. " +
                "${resources.getString(R.string.promoted_offer_packages_description_end)} ${
                    periodEnd.formatCheckOutDate()
                }."
    }

    val promotedOfferSnackbarDuration: String
        get() = resources.getString(R.string.promoted_offer_snackbar_duration)
    val promotedOfferSnackbarDismiss: String
        get() = resources.getString(R.string.promoted_offer_snackbar_dismiss)

    /**
     * These page texts, and the package-selection texts below, are read once when the instance is
     * built.
     */
    val bnblPageTitle: String = resources.getString(R.string.bnbl_page_title)

    val giveAsGiftPageTitle: String = resources.getString(R.string.give_as_gift_page_title)

    val bnblPageDescription: String = resources.getString(R.string.bnbl_page_description)

    fun giveAsGiftPageDescription(
        offerStartDate: String?,
        offerEndDate: String?
    ): String {
        // Null dates become empty strings before they are formatted. The two appendLine calls
        // leave one blank line between the first part (dates filled in) and the second part.
        return buildString {
            append(
                resources.getString(
                    R.string.give_as_gift_page_description_part1,
                    offerStartDate.orEmpty().formatCancellationTimeShort(),
                    offerEndDate.orEmpty().formatCancellationTimeShort()
                )
            )
            appendLine()
            appendLine()
            append(resources.getString(R.string.give_as_gift_page_description_part2))
        }
    }

    val bnblPackageSelectionSelect: String = resources.getString(R.string.bnbl_page_select_package)
    val bnblPackageSelectionSelected: String = resources.getString(R.string.bnbl_page_select_package_selected)
    val bnblPackageSelectionTitle: String = resources.getString(R.string.bnbl_page_select_package_title)

    /**
     * Both dates go through formatCancellationTimeShort and are set in medium weight. The ".*"
     * after the travel date sits inside the styled span, so it is medium weight too.
     */
    fun travelByBnBl(bookBy: String, travelBy: String) = buildAnnotatedString {
        append(resources.getString(R.string.please_book_by))
        append(" ")
        withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
            append(bookBy.formatCancellationTimeShort())
        }
        append(" ")
        append(resources.getString(R.string.travel_by))
        append(" ")
        withStyle(SpanStyle(fontWeight = FontWeight.Medium)) {
            append("${travelBy.formatCancellationTimeShort()}.*")
        }
    }
}
