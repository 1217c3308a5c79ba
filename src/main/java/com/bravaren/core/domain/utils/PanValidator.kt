/*
 * Valid only when the whole string is five uppercase letters, four digits and one uppercase
 * letter.
 */
package com.bravaren.core.domain.utils

data class PanValidator(
    private val input: String?
) {

    private val regex = "[A-Z]{5}[0-9]{4}[A-Z]".toRegex()

    val isValid: Boolean
        get() = !input.isNullOrBlank() && regex.matches(input)

}
