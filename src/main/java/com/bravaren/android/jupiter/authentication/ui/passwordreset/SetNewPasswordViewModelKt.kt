/*
 * Error status for which SetNewPasswordViewModel skips its error snackbar.
 */
@file:JvmName("SetNewPasswordViewModelKt")

package com.bravaren.android.jupiter.authentication.ui.passwordreset

const val STATUS_EXPIRED = 401
