/*
 * Supplies marker icon resource ids and localized map texts. Every text property is a getter that
 * reads its string from the context's resources on each access, so nothing is cached and values
 * follow the current configuration.
 */
package com.bravaren.feature.map.utils

import android.content.Context
import android.content.res.Resources

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration

import com.bravaren.core.domain.model.offer.HotelType
import com.bravaren.feature.map.R

class MapResources(private val context: Context) {
    /**
     * Read through the context on each access rather than stored once.
     */
    private val resources: Resources get() = context.resources

    /**
     * Selection takes priority over viewed state: with isSelected and isViewed both true the
     * selected pin is returned. FLASH and BEDBANK have their own pins in each state, and any other
     * hotel type falls back to the _le pin.
     */
    fun pickIcon(isSelected: Boolean, isViewed: Boolean, hotelType: HotelType): Int {
        return when {
            isSelected -> when (hotelType) {
                HotelType.FLASH -> R.drawable.pin_selected_flash
                HotelType.BEDBANK -> R.drawable.pin_selected_bedbank
                else -> R.drawable.pin_selected_le
            }
            isViewed -> when (hotelType) {
                HotelType.FLASH -> R.drawable.pin_viewed_flash
                HotelType.BEDBANK -> R.drawable.pin_viewed_bedbank
                else -> R.drawable.pin_viewed_le
            }
            else -> when (hotelType) {
                HotelType.FLASH -> R.drawable.pin_flash
                HotelType.BEDBANK -> R.drawable.pin_bedbank
                else -> R.drawable.pin_le
            }
        }
    }

    val searchListButton: String get() = resources.getString(R.string.map_search_list_button)
    val mapAreaTitle: String get() = resources.getString(R.string.map_area_title)
    val loadingOffers: String get() = resources.getString(R.string.map_search_loading)
    val updatingOffers: String get() = resources.getString(R.string.map_search_updating)
    val noOffers: String get() = resources.getString(R.string.map_search_no_offers)
    /**
     * Builds the underlined part first. pop() closes the underline span, so the normal part
     * appended after it stays plain.
     */
    val selectDates: AnnotatedString
        get() = buildAnnotatedString {
            pushStyle(style = SpanStyle(textDecoration = TextDecoration.Underline))
            append(resources.getString(R.string.map_marker_select_dates_underlined_part))
            pop()
            append(resources.getString(R.string.map_marker_select_dates_normal_part))
        }

    val soldOutTitle: String
        get() = resources.getString(R.string.search_sold_out_price_label_title)
    val soldOutDescription: String
        get() = resources.getString(R.string.search_sold_out_price_label_desc)
    val exceedMaxGuestsCapacityTitle: String
        get() = resources.getString(R.string.search_exceeds_capacity_price_label_title)
    val exceedMaxGuestsCapacityDescription: String
        get() = resources.getString(R.string.search_exceeds_capacity_price_label_desc)
}
