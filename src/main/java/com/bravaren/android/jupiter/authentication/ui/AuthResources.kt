/*
 * Reads three authentication error texts from the given Resources once, when the object is built,
 * and exposes them as fixed String values.
 */
package com.bravaren.android.jupiter.authentication.ui

import android.content.res.Resources
import com.bravaren.android.jupiter.authentication.R

/**
 * Holds the localized texts used by the authentication flow.
 */
class AuthResources(resources: Resources) {
    val invalidPasswordText: String = resources.getString(R.string.welcome_sign_in_password_wrong)
    val emailPermissionRequiredErrorText: String = resources.getString(R.string.err_email_permission_required)
    val weakPasswordErrorText: String = resources.getString(R.string.weak_password_error)
}
