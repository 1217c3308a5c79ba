/*
 * Builds the benefits block texts from the core UI string resources; the learn-more label is
 * resolved once, at construction.
 */
package com.bravaren.android.jupiter.offer.resources

import android.content.res.Resources
import com.bravaren.core.ui.R as CoreR

class UltraLuxBenefitsBlockResources(
    private val resources: Resources
) {
    val actionLearnMore: String = resources.getString(CoreR.string.ultralux_benefits_block_action_learn_more)

    /**
     * Only one leading plus is stripped, e.g. "+4412" becomes "4412"; a number without a plus is
     * passed unchanged.
     */
    fun actionCall(phoneNumber: String): String {
        return resources.getString(
            CoreR.string.ultralux_benefits_block_action_call,
            phoneNumber.removePrefix("+")
        )
    }

    /**
     * The region code is lowercased before insertion, e.g. "GB" becomes "gb".
     */
    fun termsAndConditionsLink(regionCode: String): String {
        return resources.getString(
            CoreR.string.ultralux_benefits_block_terms_and_conditions_link,
            regionCode.lowercase()
        )
    }
}
