/*
 * Supplies the localized messages shown by the partnership form. Each getter calls
 * Resources.getString on every access, so nothing is cached.
 */
package com.bravaren.android.jupiter.offer.feature.partnership

import android.content.res.Resources
import com.bravaren.android.jupiter.offer.R

class PartnershipResources(private val resources: Resources) {
    val membershipRequired
        get() = resources.getString(R.string.dialog_partner_membership_required)

    val firstnameRequired
        get() = resources.getString(R.string.dialog_partner_first_name_required)

    val lastnameRequired
        get() = resources.getString(R.string.dialog_partner_last_name_required)

    /**
     * Set when the entered names differ from the booking's primary guest.
     */
    val primaryGuestError
        get() = resources.getString(R.string.dialog_partner_primary_guest_error)

    val accountCheckError
        get() = resources.getString(R.string.dialog_partner_account_check_error)
}
