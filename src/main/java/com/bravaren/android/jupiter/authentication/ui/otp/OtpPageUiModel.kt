/*
 * Holds OTP page text, a nullable error, timeout and contact flags, plus callbacks for typed
 * input, resend, calling and WhatsApp.
 */
package com.bravaren.android.jupiter.authentication.ui.otp

internal data class OtpPageUiModel(
    val description: String,
    val otp: String,
    val error: String?,
    val isSmsOnTimeout: Boolean,
    val resend: String,
    val showContactUs: Boolean,
    val onCallUsClicked: () -> Unit,
    val onWhatsAppClicked: () -> Unit,
    val onOtpChanged: (String) -> Unit,
    val onResendOtp: () -> Unit
)
