/*
 * Validation extensions on nullable strings that return an error string resource id, or null when
 * valid.
 */
package com.bravaren.core.domain.utils

import com.bravaren.core.domain.R

private val emailRegex = Regex("[A-Z0-9a-z._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,64}")

fun String?.getEmailValidationErrorRes(): Int? {
    if (!emailRegex.matches(orEmpty())) {
        return R.string.err_email
    }
    return null
}

fun String?.getFirstNameValidationErrorRes(): Int? {
    return this.validateName(R.string.err_first_name_required)
}

fun String?.getLastNameValidationErrorRes(): Int? {
    return this.validateName(R.string.err_last_name_required)
}

private fun String?.validateName(nullOrBlankErr: Int): Int? = when {
    this == null || this.isBlank() -> nullOrBlankErr
    else -> null
}
