/*
 * Chooses a snackbar's header: none, or a promoted-offer label.
 */
package com.bravaren.core.domain.provider

enum class SnackbarHeader {
    None,
    PromotedOfferLabel
}
