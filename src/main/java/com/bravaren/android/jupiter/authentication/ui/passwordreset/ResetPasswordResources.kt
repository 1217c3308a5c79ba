/*
 * Resolves the new-password success string from Android resources once, when constructed.
 */
package com.bravaren.android.jupiter.authentication.ui.passwordreset

import android.content.res.Resources

import com.bravaren.android.jupiter.authentication.R

class ResetPasswordResources(private val resources: Resources) {
  val successMessage: String = resources.getString(R.string.new_password_success)
}
