/*
 * Turns deposit details from the offer domain into label and banner UI models, choosing the texts
 * and an info overlay by deposit type. LPC deposits get either a percentage-based or a value-based
 * overlay. Every other type gets the flash overlay, plus a schedule overlay when the details are a
 * schedule. All strings come from the injected DepositResources, and the private overlay builders
 * only pair a title with its sections.
 */
package com.bravaren.android.jupiter.offer.ui.mappers

import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositBannerUiModel
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositInfoUiModel
import com.bravaren.android.jupiter.offer.feature.deposit.OfferDepositLabelUiModel
import com.bravaren.android.jupiter.offer.resources.DepositResources
import com.bravaren.core.domain.model.Currency
import com.bravaren.core.domain.model.offer.DepositDetails
import com.bravaren.core.domain.model.offer.DepositDetailsPayment
import com.bravaren.core.domain.model.offer.DepositDetailsSchedule
import com.bravaren.core.domain.model.offer.DepositDetailsSpecific
import java.util.Date

/**
 * Holds no state besides resources, so each call builds fresh UI models from its arguments alone.
 */
class DepositPaymentElementsMapper(private val resources: DepositResources) {

    /**
     * appliedCredits and insuranceAmount only matter for LPC details that are also a payment when
     * allowSpecificOverlay is set, where they feed calculateInitialPayment. showDepositRate and
     * withSuffix only affect the LPC label text.
     */
    fun mapToLabelUiModel(
        data: DepositDetails,
        showDepositRate: Boolean,
        withSuffix: Boolean,
        allowSpecificOverlay: Boolean,
        currency: Currency,
        appliedCredits: Double = 0.0,
        insuranceAmount: Double = 0.0,
    ): OfferDepositLabelUiModel = when (data.depositType) {
        DepositDetails.DepositOfferType.LPC -> {
            // asSpecific decides between the two LPC variants. Without specific data only
            // percentages are known, so the label and overlay use the rate and fee from data
            // itself.
            val lpcSpecificData = data.asSpecific()
            if (lpcSpecificData == null) {
                OfferDepositLabelUiModel(
                    resources.depositLabelTextLpc(data.depositRate, showDepositRate, withSuffix),
                    lpcAbstractInfoOverlay(data.depositRate, data.serviceFee),
                    null
                )
            } else {
                // The label text uses the specific rate. With allowSpecificOverlay the overlay
                // shows concrete values. The initial payment comes from calculateInitialPayment
                // when asPayment() and that call both yield a value, and otherwise from
                // lpcSpecificData.initialPayment. The trailing schedule overlay is null for both
                // LPC variants.
                OfferDepositLabelUiModel(
                    resources.depositLabelTextLpc(
                        lpcSpecificData.depositRate,
                        showDepositRate,
                        withSuffix,
                    ),
                    if (allowSpecificOverlay) lpcSpecificInfoOverlay(
                        (data.asPayment())?.calculateInitialPayment(appliedCredits, insuranceAmount)
                            ?: lpcSpecificData.initialPayment,
                        lpcSpecificData.depositRate,
                        lpcSpecificData.balancePaymentDate,
                        lpcSpecificData.serviceFee,
                        lpcSpecificData.emailNotificationDaysBeforeRange,
                        currency,
                    ) else {
                        // When the specific overlay is not allowed, the percentage overlay is
                        // built from data's own depositRate and serviceFee, not from
                        // lpcSpecificData.
                        lpcAbstractInfoOverlay(data.depositRate, data.serviceFee)
                    },
                    null,
                )
            }
        }
        else -> OfferDepositLabelUiModel(
            resources.depositLabelTextGeneral(data.depositRate),
            flashInfoOverlay(
                data.depositRate,
                data.balanceChargeDaysBefore,
                data.serviceFee,
                data.emailNotificationDaysBeforeRange
            ),
            scheduleInfoOverlay = data.asSchedule()?.let {
                // The schedule overlay is added only when the details are a schedule. Otherwise
                // scheduleInfoOverlay stays null.
                scheduleInfoOverlay(
                    it.balanceChargeDaysBefore
                )
            }
        )
    }

    /**
     * Returns null for non-LPC details whose balanceChargeDaysBefore is null, because the flash
     * banner text needs that day count. A missing call-to-action text becomes an empty string in
     * both the banner text and its button text.
     */
    fun mapToBannerUiModel(data: DepositDetails): OfferDepositBannerUiModel? =
        when (data.depositType) {
            // LPC banners are built unconditionally and always carry the percentage overlay, even
            // when specific LPC data exists.
            DepositDetails.DepositOfferType.LPC -> OfferDepositBannerUiModel(
                resources.depositBannerLpcText(data.depositRate, data.callToActionText ?: ""),
                data.callToActionText ?: "",
                lpcAbstractInfoOverlay(data.depositRate, data.serviceFee)
            )
            else -> data.balanceChargeDaysBefore?.let {
                OfferDepositBannerUiModel(
                    resources.depositBannerFlashText(
                        data.depositRate,
                        it,
                        data.callToActionText ?: ""
                    ),
                    data.callToActionText ?: "",
                    flashInfoOverlay(
                        data.depositRate,
                        data.balanceChargeDaysBefore,
                        data.serviceFee,
                        data.emailNotificationDaysBeforeRange,
                    )
                )
            }
        }

    /**
     * Shared by non-LPC labels and banners. balanceChargeDaysBefore and
     * emailNotificationDaysBeforeRange may be null and are passed to the resources as they are.
     */
    private fun flashInfoOverlay(
        depositRate: Int,
        balanceChargeDaysBefore: Int?,
        serviceFee: Double,
        emailNotificationDaysBeforeRange: String?,
    ) = OfferDepositInfoUiModel(
        resources.depositMoreInfoTitle(depositRate),
        resources.depositMoreInfoSections(
            depositRate,
            balanceChargeDaysBefore,
            serviceFee,
            emailNotificationDaysBeforeRange
        )
    )

    /**
     * Only reached with a schedule's own balanceChargeDaysBefore, which is a non-null Int here,
     * unlike the flash overlay's argument.
     */
    private fun scheduleInfoOverlay(
        balanceChargeDaysBefore: Int,
    ) = OfferDepositInfoUiModel(
        resources.scheduleInfoOverlayTitle,
        resources.scheduleInfoOverlayDescription(balanceChargeDaysBefore)
    )

    /**
     * Unlike the other overlays, the sections get amounts and a payment date rather than the rate;
     * depositRate only shapes the title.
     */
    private fun lpcSpecificInfoOverlay(
        initialPayment: Double,
        depositRate: Int,
        balancePaymentDate: Date,
        serviceFeePercent: Double,
        emailDaysRangeNeeded: String,
        currency: Currency,
    ) = OfferDepositInfoUiModel(
        resources.depositMoreInfoTitle(depositRate),
        resources.depositMoreInfoLpcValueSections(
            initialPayment,
            balancePaymentDate,
            serviceFeePercent,
            emailDaysRangeNeeded,
            currency,
        )
    )

    /**
     * Used for LPC labels and banners whenever concrete values are missing or not allowed. Both
     * the title and the sections depend only on the two percentages.
     */
    private fun lpcAbstractInfoOverlay(
        depositRate: Int,
        serviceFeePercent: Double,
    ) = OfferDepositInfoUiModel(
        resources.depositMoreInfoTitle(depositRate),
        resources.depositMoreInfoLpcPercentsSections(depositRate, serviceFeePercent)
    )
}
