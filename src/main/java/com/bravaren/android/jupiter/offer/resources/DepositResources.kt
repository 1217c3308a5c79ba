/*
 * Turns deposit figures into localized strings and into lists of titled DepositInfoSection entries
 * for deposit labels, banners and the more-info and schedule overlays. Every method reads from the
 * one injected Resources and keeps no state between calls, so they can be called in any order;
 * only scheduleInfoOverlayTitle is resolved once, at construction. The more-info builders differ
 * in which string resources fill each section and in how they format values. Rates are passed as
 * plain integers, the service fee goes through toString with removeZeroFraction = false, and the
 * initial payment goes through amount with the given currency.
 */
package com.bravaren.android.jupiter.offer.resources

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.R
import com.bravaren.android.jupiter.offer.feature.booking.common.DepositInfoSection
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabelUiModel
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.utils.formatBirthDate
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.toString
import java.util.Date

class DepositResources(
    private val resources: Resources
) {

    /**
     * Picks the label format by withDates and adds a suffix only when withSuffix is true; e.g.
     * withDates = false with withSuffix = true gives the no-dates text plus the suffix string,
     * while withSuffix = false leaves suffix null.
     */
    fun depositLabelTextLpc(
        depositRate: Int,
        withDates: Boolean,
        withSuffix: Boolean
    ): OfferDepositLabelUiModel.LabelText {
        val labelText = if (withDates) {
            resources.getString(R.string.deposit_label_format_lpc_dates, depositRate)
        } else {
            resources.getString(R.string.deposit_label_format_lp_no_dates, depositRate)
        }
        val suffix = if (withSuffix) {
            resources.getString(R.string.deposit_label_format_lpc_suffix)
        } else {
            null
        }
        return OfferDepositLabelUiModel.LabelText(labelText, suffix)
    }

    /**
     * Uses a single format filled with depositRate and never sets a suffix, unlike the lpc
     * variant.
     */
    fun depositLabelTextGeneral(depositRate: Int): OfferDepositLabelUiModel.LabelText {
        val labelText = resources.getString(R.string.deposit_label_format_flash, depositRate)
        return OfferDepositLabelUiModel.LabelText(labelText, null)
    }

    fun depositMoreInfoTitle(depositRate: Int): String {
        return resources.getString(R.string.deposit_payment_more_info_title_format, depositRate)
    }

    /**
     * Returns three or four sections in a fixed order; the second section is included only when
     * both nullable inputs are present.
     */
    fun depositMoreInfoSections(
        depositRate: Int,
        balanceChargeDaysBefore: Int?,
        serviceFee: Double,
        emailNotificationDaysBeforeRange: String?
    ): List<DepositInfoSection> {
        return buildList {
            val sectionFirstTitle =
                resources.getString(R.string.deposit_payment_more_info_first_section_title)
            val sectionFirstContent = resources.getString(
                R.string.deposit_payment_more_info_first_section_content_format,
                depositRate
            )
            add(DepositInfoSection(sectionFirstTitle, sectionFirstContent))

            // Both values feed the same format string, so a single null drops the whole section;
            // e.g. balanceChargeDaysBefore = 14 with a null range gives a three-section list.
            if (balanceChargeDaysBefore != null && emailNotificationDaysBeforeRange != null) {
                val sectionSecondTitle =
                    resources.getString(R.string.deposit_payment_more_info_second_section_title)
                val sectionSecondContent = resources.getString(
                    R.string.deposit_payment_more_info_second_section_content_format,
                    balanceChargeDaysBefore,
                    emailNotificationDaysBeforeRange
                )
                add(DepositInfoSection(sectionSecondTitle, sectionSecondContent))
            }

            val sectionThirdTitle =
                resources.getString(R.string.deposit_payment_more_info_third_section_title)
            // The fee is not passed as a raw Double but first turned into text by the toString
            // extension with removeZeroFraction = false.
            val sectionThirdContent = resources.getString(
                R.string.deposit_payment_more_info_third_section_content_format,
                serviceFee.toString(removeZeroFraction = false)
            )
            add(DepositInfoSection(sectionThirdTitle, sectionThirdContent))

            val sectionFourthTitle =
                resources.getString(R.string.deposit_payment_more_info_fourth_section_title)
            val sectionFourthContent =
                resources.getString(R.string.deposit_payment_more_info_fourth_section_content)
            add(DepositInfoSection(sectionFourthTitle, sectionFourthContent))
        }
    }

    /**
     * Always returns exactly four sections; only the first and fourth take arguments, while the
     * second and third are fixed strings.
     */
    fun depositMoreInfoLpcPercentsSections(
        depositRate: Int,
        serviceFee: Double
    ): List<DepositInfoSection> {
        val sectionFirstTitle =
            resources.getString(R.string.deposit_payment_more_info_first_section_title)
        val sectionFirstContent = resources.getString(
            R.string.deposit_payment_more_info_first_section_content_format,
            depositRate
        )

        val sectionSecondTitle =
            resources.getString(R.string.deposit_payment_more_info_lpc_percents_second_section_title)
        val sectionSecondContent =
            resources.getString(R.string.deposit_payment_more_info_lpc_percents_second_section_content)

        val sectionThirdTitle =
            resources.getString(R.string.deposit_payment_more_info_lpc_third_section_title)
        val sectionThirdContent =
            resources.getString(R.string.deposit_payment_more_info_lpc_third_section_content)

        val sectionFourthTitle =
            resources.getString(R.string.deposit_payment_more_info_lpc_fourth_section_title)
        val sectionFourthContent = resources.getString(
            R.string.deposit_payment_more_info_lpc_fourth_section_content_format,
            serviceFee.toString(removeZeroFraction = false)
        )
        return listOf(
            DepositInfoSection(sectionFirstTitle, sectionFirstContent),
            DepositInfoSection(sectionSecondTitle, sectionSecondContent),
            DepositInfoSection(sectionThirdTitle, sectionThirdContent),
            DepositInfoSection(sectionFourthTitle, sectionFourthContent)
        )
    }

    /**
     * Shows concrete values instead of percentages: the first section formats initialPayment in
     * the given currency, and the second pairs the balance date with the notification range. All
     * inputs are non-null, so all four sections are always built.
     */
    fun depositMoreInfoLpcValueSections(
        initialPayment: Double,
        balancePaymentDate: Date,
        serviceFee: Double,
        emailNotificationDaysBeforeRange: String,
        currency: Currency
    ): List<DepositInfoSection> {
        val sectionFirstTitle =
            resources.getString(R.string.deposit_payment_more_info_first_section_title)
        val sectionFirstContent = resources.getString(
            R.string.deposit_payment_more_info_lpc_value_first_section_content_format,
            initialPayment.amount(currency, removeZeroFraction = false)
        )

        val sectionSecondTitle =
            resources.getString(R.string.deposit_payment_more_info_lpc_value_second_section_title)
        val sectionSecondContent = resources.getString(
            R.string.deposit_payment_more_info_lpc_value_second_section_content_format,
            balancePaymentDate.formatBirthDate(),
            emailNotificationDaysBeforeRange
        )

        val sectionThirdTitle =
            resources.getString(R.string.deposit_payment_more_info_lpc_third_section_title)
        val sectionThirdContent =
            resources.getString(R.string.deposit_payment_more_info_lpc_third_section_content)

        val sectionFourthTitle =
            resources.getString(R.string.deposit_payment_more_info_lpc_fourth_section_title)
        val sectionFourthContent = resources.getString(
            R.string.deposit_payment_more_info_lpc_fourth_section_content_format,
            serviceFee.toString(removeZeroFraction = false)
        )
        return listOf(
            DepositInfoSection(sectionFirstTitle, sectionFirstContent),
            DepositInfoSection(sectionSecondTitle, sectionSecondContent),
            DepositInfoSection(sectionThirdTitle, sectionThirdContent),
            DepositInfoSection(sectionFourthTitle, sectionFourthContent)
        )
    }

    /**
     * Arguments are passed positionally, so their order must match the placeholders in the flash
     * banner format.
     */
    fun depositBannerFlashText(
        depositRate: Int,
        balanceChargeDaysBefore: Int,
        callToActionText: String
    ): String {
        return resources.getString(
            R.string.deposit_banner_format_flash,
            depositRate,
            balanceChargeDaysBefore,
            callToActionText
        )
    }

    /**
     * Unlike the flash banner, this takes no balanceChargeDaysBefore, only the rate and the
     * call-to-action text.
     */
    fun depositBannerLpcText(
        depositRate: Int,
        callToActionText: String
    ): String {
        return resources.getString(R.string.deposit_banner_format_lpc, depositRate, callToActionText)
    }

    /**
     * Wraps the formatted description in a one-element list with a null title, so it has the same
     * shape as the lists the more-info builders return.
     */
    fun scheduleInfoOverlayDescription(
        balanceChargeDaysBefore: Int,
    ): List<DepositInfoSection> {
        val content = resources.getString(
            R.string.deposit_schedule_overlay_description,
            balanceChargeDaysBefore
        )
        return listOf(
            DepositInfoSection(
                null,
                content
            )
        )
    }

    /**
     * Resolved once when the instance is created, so it follows the configuration of the Resources
     * passed in at that time.
     */
    val scheduleInfoOverlayTitle: String = resources.getString(R.string.deposit_schedule_overlay_title)
}
