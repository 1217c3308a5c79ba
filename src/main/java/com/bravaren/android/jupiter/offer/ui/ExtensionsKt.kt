/*
 * Maps a card's brand to the drawable used as its payment-method icon.
 */
package com.bravaren.android.jupiter.offer.ui

import com.bravaren.android.jupiter.offer.R
import com.bravaren.core.domain.model.offer.StripeCard

fun StripeCard.getLogoResourceId(): Int {
    // Lowercasing the name makes the match ignore case, so "Visa" and "VISA" both become "visa".
    // Both amex spellings share one icon, and any other name falls back to ic_method_default.
    return when (brand.name.lowercase()) {
        "mastercard" -> R.drawable.ic_method_mastercard
        "american express" -> R.drawable.ic_method_amex
        "unionpay" -> R.drawable.ic_method_unionpay
        "jcb" -> R.drawable.ic_method_jcb
        "amex" -> R.drawable.ic_method_amex
        "visa" -> R.drawable.ic_method_visa
        "discover" -> R.drawable.ic_method_discover
        "diners club" -> R.drawable.ic_method_dinersclub
        else -> R.drawable.ic_method_default
    }
}
