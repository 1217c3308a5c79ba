/*
 * Reads the gifting overview-modal and recipient-form strings from Android Resources, most of them
 * once at construction into read-only properties. Functions that take dates build their text on
 * each call, inserting dates formatted by formatDayMonthYear. formDescription builds a styled
 * AnnotatedString that ends in an underlined phrase. formDescriptionClickableLength returns that
 * phrase's length, which equals the span it occupies at the end of the built text.
 */
package com.bravaren.android.jupiter.offer.feature.booking.gifting

import android.content.res.Resources
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.withStyle
import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.utils.formatDayMonthYear
import java.util.Date

/**
 * Every val is resolved eagerly, so an instance keeps the strings of the Resources configuration
 * it was built with; text for a new configuration needs a new instance.
 */
class GiftingResources(
    private val resources: Resources
) {
    val overviewModalTitle: String = resources.getString(R.string.gifting_overview_modal_title)
    val overviewModalSection1Title: String =
        resources.getString(R.string.gifting_overview_modal_section_1_title)

    val overviewModalSection1Description: String =
        resources.getString(R.string.gifting_overview_modal_section_1_description)

    val overviewModalSection2Title: String =
        resources.getString(R.string.gifting_overview_modal_section_2_title)

    val overviewModalSection2Description: String =
        resources.getString(R.string.gifting_overview_modal_section_2_description)

    val overviewModalSection3Title: String =
        resources.getString(R.string.gifting_overview_modal_section_3_title)

    val overviewModalSection3Description: String =
        resources.getString(R.string.gifting_overview_modal_section_3_description)

    val firstNameValidationError: String =
        resources.getString(R.string.gifting_checkout_recipient_details_firstname_error)

    val lastNameValidationError: String =
        resources.getString(R.string.gifting_checkout_recipient_details_lastname_error)

    val emailValidationError: String =
        resources.getString(R.string.gifting_checkout_recipient_details_email_error)

    /**
     * The book-by and travel-by dates are passed as the first and second format arguments of one
     * string resource.
     */
    fun overviewModalDescription(bookBy: Date, travelBy: Date): String {
        return resources.getString(
            R.string.gifting_overview_modal_description,
            bookBy.formatDayMonthYear(),
            travelBy.formatDayMonthYear()
        )
    }

    fun formDescription(
        accentFontStyle: TextStyle,
        bookBy: Date,
        travelBy: Date
    ): AnnotatedString = buildAnnotatedString {
        // Parts are joined with single spaces, and both dates take only the colour and weight of
        // accentFontStyle, not its size or family.
        append(resources.getString(R.string.gifting_checkout_recipient_details_description_part1))
        append(" ")
        withStyle(
            SpanStyle(
                color = accentFontStyle.color,
                fontWeight = accentFontStyle.fontWeight
            )
        ) {
            append(bookBy.formatDayMonthYear())
        }
        append(" ")
        append(resources.getString(R.string.gifting_checkout_recipient_details_description_part2))
        append(" ")
        withStyle(
            SpanStyle(
                color = accentFontStyle.color,
                fontWeight = accentFontStyle.fontWeight
            )
        ) {
            // The comma after the travel date sits inside the accent span, so it is styled like
            // the date.
            append(travelBy.formatDayMonthYear())
            append(", ")
        }
        append(resources.getString(R.string.gifting_checkout_recipient_details_description_part3))
        append(" ")
        // The underlined phrase is appended last with nothing after it, so its range is the final
        // formDescriptionClickableLength() characters of the result.
        withStyle(SpanStyle(textDecoration = TextDecoration.Underline)) {
            append(resources.getString(R.string.gifting_checkout_recipient_details_description_clickable))
        }
    }

    fun formDescriptionClickableLength(): Int =
        resources.getString(R.string.gifting_checkout_recipient_details_description_clickable).length

    /**
     * Fills the date-field description with the book-by date only.
     */
    fun formDateDescription(bookBy: Date): String {
        return resources.getString(
            R.string.gifting_checkout_recipient_details_date_description,
            bookBy.formatDayMonthYear()
        )
    }
}
