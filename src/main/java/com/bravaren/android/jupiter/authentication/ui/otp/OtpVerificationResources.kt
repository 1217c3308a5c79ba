/*
 * Wraps Android Resources to supply OTP screen strings: fixed texts load once at construction, and
 * formatted ones load on each call.
 */
package com.bravaren.android.jupiter.authentication.ui.otp

import android.content.res.Resources
import com.bravaren.android.jupiter.authentication.R

class OtpVerificationResources(private val resources: Resources) {

    val resendCodeEnabled: String = resources.getString(R.string.otp_retry_cta_enabled)
    val invalidCode: String = resources.getString(R.string.otp_input_validation_error)
    val newCodeSent: String = resources.getString(R.string.otp_new_code_success)

    fun description(phoneNumber: String): String = resources.getString(R.string.otp_description, phoneNumber)

    /**
     * The count is passed as a String, so 30 fills the placeholder as the text "30".
     */
    fun resendCodeDisabled(secondsLeft: Int): String = resources.getString(R.string.otp_retry_cta_disabled, secondsLeft.toString())

}
