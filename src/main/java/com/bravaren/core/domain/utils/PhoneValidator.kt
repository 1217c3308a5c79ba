/*
 * Validates a phone number with libphonenumber, picking the parsing region from the numeric
 * country calling code.
 */
package com.bravaren.core.domain.utils

import io.michaelrocks.libphonenumber.android.PhoneNumberUtil

class PhoneValidator(private val phoneNumberUtil: PhoneNumberUtil) {

    fun isPhoneValid(code: String, phone: String): Boolean {
        return try {
            val phoneNumber = phoneNumberUtil.parse(phone, phoneNumberUtil.getRegionCodeForCountryCode(code.toInt()))
            phoneNumberUtil.isValidNumber(phoneNumber)
        } catch (e: Exception) {
            false
        }
    }
}
