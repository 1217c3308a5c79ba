/*
 * Supplies the texts for redeeming a gift card: fixed labels and error messages, plus snackbar
 * messages that insert a formatted amount. Every property is looked up once, in declaration order,
 * when the instance is constructed, so those texts keep the locale the Resources had then. The
 * functions format their strings on each call.
 */
package com.bravaren.core.ui.resources

import android.content.res.Resources

import com.bravaren.core.domain.model.Currency
import com.bravaren.core.ui.R
import com.bravaren.core.ui.utils.amount
import com.bravaren.core.ui.utils.amountRounded

class GiftCardsResources(private val resources: Resources) {

    /**
     * The amount is formatted for the given currency with removeZeroFraction set, and that text
     * fills the resource's single format argument. snackbarSuccessAddedToAccount does the same for
     * its own string.
     */
    fun snackbarSuccessAppliedToOrder(
        currency: Currency,
        amount: Double,
    ): String = resources.getString(
        R.string.redeem_gift_card_snackbar_success_applied_to_order,
        amount.amount(currency, removeZeroFraction = true),
    )

    val buttonApply: String = resources.getString(R.string.redeem_gift_card_apply)
    val errorEmptyCode: String = resources.getString(R.string.redeem_gift_card_error_empty_code)
    val errorEmptyPin: String = resources.getString(R.string.redeem_gift_card_error_empty_pin)
    val buttonCheckMark: String =
        resources.getString(R.string.redeem_gift_card_success_checkmark)
    val snackbarSuccessAddedToAccountAction: String =
        resources.getString(R.string.redeem_gift_card_snackbar_success_added_to_account_action)

    fun snackbarSuccessAddedToAccount(
        currency: Currency,
        amount: Double,
    ): String = resources.getString(
        R.string.redeem_gift_card_snackbar_success_added_to_account,
        amount.amount(currency, removeZeroFraction = true),
    )

    val snackbarSuccessWrongCurrencyActionDismiss: String =
        resources.getString(R.string.redeem_gift_card_snackbar_success_wrong_currency_action_dismiss)
    val snackbarSuccessWrongCurrencyActionChangeRegion: String =
        resources.getString(R.string.redeem_gift_card_snackbar_success_wrong_currency_action_change_region)

    /**
     * Unlike the other two messages, here the currency may be null and the amount goes through
     * amountRounded. The arguments fill the placeholders in order: amount, then region name.
     */
    fun snackbarSuccessWrongCurrency(
        currency: Currency?,
        amount: Double,
        targetRegionName: String,
    ): String = resources.getString(
        R.string.redeem_gift_card_snackbar_success_wrong_currency,
        amount.amountRounded(currency),
        targetRegionName,
    )

    val snackbarErrorGeneral: String =
        resources.getString(R.string.redeem_gift_card_snackbar_error_general)

    val snackbarErrorIssueCode: String =
        resources.getString(R.string.redeem_gift_card_snackbar_error_issue_code)

    val snackbarErrorIssueCodeOrPin: String =
        resources.getString(R.string.redeem_gift_card_snackbar_error_issue_code_or_pin)
}
